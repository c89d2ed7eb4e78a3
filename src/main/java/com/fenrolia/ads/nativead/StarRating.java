/*
 * Holds an ad's star rating value, which cannot change after construction.
 */
package com.fenrolia.ads.nativead;

public final class StarRating {

    private double rating;

    public StarRating(double rating) {
        this.rating = rating;
    }

    public final double getRating() {
        return rating;
    }
}
