package com.gallator.workspace.adapters;

/**
 * Adapter type of ProcessGridActivity's list. The process grid's items are drawn by ControlView,
 * and the activity only declares a field of this type, so no member is used.
 */
public class ProcessGridAdapter {
}
