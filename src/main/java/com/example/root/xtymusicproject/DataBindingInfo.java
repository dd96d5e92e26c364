/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.root.xtymusicproject;

public class DataBindingInfo {
}
