package com.ixrorel;

/**
 * <p>This is used to trigger compilation of the generated data bindings</p>
 */
public class DataBindingTriggerClass {

}
