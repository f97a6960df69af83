/*
 * A static method that prints a hello line for the given name.
 */
package com.evlenor.tools.jph.test.runner.demo;

public class StaticDemo
{
    public static void sayHello(String name)
    {
        System.out.println("Hello " + name);
    }
}
