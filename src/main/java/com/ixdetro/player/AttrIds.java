/*
 * Holds seven fixed groups of integer attribute ids as public static arrays for other code to
 * read; nothing here computes or changes them.
 */
package com.ixdetro.player;

/**
 * final fixes only the array references, not their elements, so every reader shares the same
 * arrays and none should write to them.
 */
public final class AttrIds {
    public static final int[] attrIdsGroup1 = new int[]{2130903102, 2130903103, 2130903104, 2130903105, 2130903106, 2130903107};
    public static final int[] attrIdsGroup2 = new int[]{2130903084, 2130903496};
    public static final int[] attrIdsGroup3 = new int[]{2130903456, 2130903514, 2130903515, 2130903517, 2130903657, 2130903731, 2130903988, 2130904012, 2130904020};
    public static final int[] attrIdsGroup4 = new int[]{2130903092, 2130903093, 2130903325, 2130903381, 2130903382, 2130903383, 2130903384, 2130903784, 2130903810, 2130903812, 2130904120};
    public static final int[] attrIdsGroup5 = new int[]{2130903866, 2130903868};
    public static final int[] attrIdsGroup6 = new int[]{2130903223, 2130903225, 2130903463, 2130903851, 2130903852, 2130903895, 2130903900, 2130903915, 2130903950};
    public static final int[] attrIdsGroup7 = new int[]{2130903735, 2130903983};
}
