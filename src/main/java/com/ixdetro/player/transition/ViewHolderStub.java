/*
 * Empty class with no fields or methods, holding no state.
 */
package com.ixdetro.player.transition;

public class ViewHolderStub {
}
