/*
 * Enumerates four version check outcomes: update, login, error and unknown.
 */
package com.gallator.workspace.enums;

public enum VersionCheckerResult {
    IS_FOR_UPDATE, IS_FOR_LOGIN, IS_ERROR, IS_UNKNOWN;
}
