/*
 * Empty class with no fields or methods.
 */
package com.ixdetro.commonlibrary.widget.manager;

public class Placeholder {
}
