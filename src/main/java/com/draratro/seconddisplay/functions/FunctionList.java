package com.draratro.seconddisplay.functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class is a functions list.
 */
class FunctionList extends ArrayList<FunctionItem> {

    /**
     * Finds the function with matching function-id.
     *
     * @param id Function id
     * @return Function item
     */
    FunctionItem findItemById(final String id) {
        FunctionItem result = null;
        for (FunctionItem fi : this) {
            // A null id matches nothing, since the comparison calls equals on the item's ID. Only
            // the first match is returned.
            if (fi.getId().equals(id)) {
                result = fi;
                break;
            }
        }
        return result;
    }

    /**
     * Removes the function with matching function-id.
     *
     * @param id Function id
     * @return true if an item was removed
     */
    boolean remove(final String id) {
        // Only the first item with this ID is removed. If none is found, remove(null) returns
        // false.
        return remove(findItemById(id));
    }

    /**
     * Sort the current list by priority.
     */
    void sortByPriority() {
        Collections.sort(this, new PriorityComparator());
    }

    /**
     * This class is a Comparator by priority.
     */
    private static class PriorityComparator implements Comparator<FunctionItem> {

        /**
         * Compares objects.
         *
         * @param fi1 Function item1
         * @param fi2 Function item2
         */
        @Override
        public int compare(final FunctionItem fi1, final FunctionItem fi2) {
            // Lower priority values sort first; items without a priority get the default of 2500.
            // The subtraction assumes priorities small enough not to overflow an int.
            return fi1.getPriority() - fi2.getPriority();
        }
    }
}
