/*
 * Declares an empty public class with no fields or methods.
 */
package com.gd.magic;

public class MagicClient {
}
