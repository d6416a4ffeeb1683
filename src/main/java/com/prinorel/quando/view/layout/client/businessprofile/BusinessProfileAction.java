/*
 * Actions a user can trigger from a business profile screen.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

public enum BusinessProfileAction {
    Likes,
    Comments,
    Fav,
    Call,
    SMS,
    Nav,
    Share
}
