/*
 * An instance method that prints a goodbye line for the given name.
 */
package com.evlenor.tools.jph.test.runner.demo;

public class DynamicDemo
{
    public void sayGoodbye(String name)
    {
        System.out.println("Goodbye " + name);
    }
}
