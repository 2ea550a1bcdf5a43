/*
 * Declares an empty public class with no fields or methods.
 */
package com.gallator.workspace.utils;

public class ResultHandler{
}
