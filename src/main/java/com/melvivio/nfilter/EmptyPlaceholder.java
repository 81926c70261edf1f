/*
 * Empty class with no fields, methods or behaviour.
 */
package com.melvivio.nfilter;

public class EmptyPlaceholder {
}
