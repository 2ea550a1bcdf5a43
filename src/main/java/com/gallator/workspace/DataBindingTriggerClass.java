/*
 * Empty class with no members; it holds no state or behaviour.
 */
package com.gallator.workspace;

public class DataBindingTriggerClass {
}
