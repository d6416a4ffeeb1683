/*
 * Lists the orders a business list can be sorted by.
 */
package com.prinorel.quando.model.businesslist;

public enum BusinessListSortType {
    Rank, Reviews, Regulars, Availability, Price, Distance, Friends, Relevancy
}
