/*
 * Keeps its own stack of fragment entries and shows only the top one by replacing the content of a
 * single container with a fade transition. After each change, clearNative empties the
 * FragmentManager back stack, so this class alone holds the history. An optional constant bottom
 * entry is put back at index 0 whenever the stack is trimmed to its limit, and pop returns it when
 * one or no entry is left. setConstantBottom clears any existing stack before pushing the bottom.
 */
package com.prinorel.quando.controller;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.Stack;

public class SuperFragmentStackManager {

    private final Stack<SuperFragmentStackEntry> stack = new Stack<>();
    private final FragmentManager fm;
    private final int rootId;
    /**
     * Maximum number of entries before trimming; setBackStackLimit never lets it go below 5.
     */
    private int limit = 5;
    private SuperFragmentStackEntry constantBottom;

    public SuperFragmentStackManager(FragmentManager fm, int rootFragmentId) {
        super();
        this.fm = fm;
        this.rootId = rootFragmentId;
    }

    public void clear() {
        constantBottom = null;
        if (!stack.isEmpty()) {
            // Only the top fragment sits in the container, so it is the only one that needs
            // removing.
            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .remove(stack.peek().getFragment()).commit();
        }
        stack.clear();
        clearNative();
        System.gc();
    }

    public SuperFragment getCurrentTopFragment() {
        return stack.isEmpty() ? null : stack.peek().getFragment();
    }

    public Stack<SuperFragmentStackEntry> getStack() {
        return stack;
    }

    public boolean hasHistory() {
        return stack.size() > 1;
    }

    public void hide() {
        // Removes the visible fragment but leaves the stack untouched, so a later push or pop
        // shows a fragment again.
        if (getCurrentTopFragment() != null) {
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .remove(getCurrentTopFragment()).commit();
        }
    }

    public SuperFragmentStackEntry pop() {
        SuperFragmentStackEntry newTop;

        // With two or more entries the top is dropped and the one below is shown; with a constant
        // bottom a single entry stays put; otherwise clear empties everything and null is
        // returned.
        if (stack.size() > 1) {
            stack.pop();

            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(rootId, getCurrentTopFragment()).commit();
            clearNative();
            newTop = stack.peek();
        } else if (constantBottom != null) {
            newTop = constantBottom;
        } else {
            clear();
            newTop = null;
        }

        return newTop;
    }

    public SuperFragmentStackEntry popToBottom() {
        SuperFragmentStackEntry newTop;

        if (stack.isEmpty()) {
            newTop = null;
        } else {
            // Truncates to the oldest entry, which is the constant bottom if one was set.
            stack.setSize(1);

            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(rootId, stack.firstElement().getFragment()).commit();

            clearNative();
            newTop = stack.peek();
        }

        return newTop;
    }

    public void push(SuperFragmentStackEntry fragment) {
        stack.push(fragment);

        fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(rootId, fragment.getFragment()).commit();

        if (stack.size() > limit) {
            shrinkToSize();
        }

        clearNative();
    }

    public void setBackStackLimit(int backStackLimit) {
        // Example: a request of 3 gives 5, and a request of 8 gives 8.
        limit = Math.max(backStackLimit, 5);
    }

    public void setConstantBottom(SuperFragmentStackEntry bottom) {
        if (!stack.isEmpty()) {
            clear();
        }

        this.constantBottom = bottom;
        // The stack is empty at this point, so the bottom becomes the first entry.
        push(this.constantBottom);
    }

    private void clearNative() {
        // Clear backstack
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Also needed for complex nested hierarchies
        while (fm.getBackStackEntryCount() > 0) {
            // Repeats until the FragmentManager reports no back stack entries left.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Example: with limit 5 and 6 entries, the one oldest entry is dropped; if a constant bottom
     * is set, it was that entry and is re-added at index 0, so the stack keeps limit + 1 entries.
     */
    private synchronized void shrinkToSize() {
        if (!stack.isEmpty()) {
            // Number of oldest entries to drop
            int currentNeededSize = Math.max(stack.size() - limit, 0);

            // Drop oldest entries
            stack.subList(0, currentNeededSize).clear();

            if (constantBottom != null) {
                stack.add(0, constantBottom);
            }

            clearNative();
            System.gc();
        }
    }
}
