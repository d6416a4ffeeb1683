/*
 * Reads screen density figures from Android Resources and converts pixel counts with them. The
 * constructor takes the system density multiplier and snaps it to a DensityBucket. It then finds
 * the smallest screen width in dp and scales the multiplier by a resource fraction to get a true
 * multiplier. The static helpers use the Density held by App.instance's dimension config, so that
 * object must exist first.
 */
package com.prinorel.quando.config;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.prinorel.quando.App;
import com.prinorel.quando.R;

public final class Density {
    /**
     * Scales by the system density and adds 0.5 before the cast to round to nearest; 7 at 1.5
     * gives 10.5 + 0.5 = 11.
     */
    public static int bucketdp(int pixels) {
        Density density = App.instance.getDimensionConfig().getDensity();
        return (int) (pixels * density.resourceMultiplier + 0.5f);
    }

    public static int cdp(int pixels) {
        // Scales by the true multiplier and truncates; 5 at 2.5 gives 12.5 and returns 12.
        return (int) (pixels * App.instance.getDimensionConfig().getDensity().trueMultiplier);
    }

    private final float resourceMultiplier;
    private final DensityBucket bucket;
    private final float smallestWidthDp;
    private final float differenceRatio; // ratio between the true multiplier and the resource multiplier
    private final float trueMultiplier;

    public Density(Resources resources) {
        resourceMultiplier = resources.getDisplayMetrics().density;
        bucket = DensityBucket.fromMultiplier(resourceMultiplier);

        // smallestScreenWidthDp exists only from API 13 and may be undefined. Otherwise the width
        // is derived from the real screen size: 720 px at 2.0 gives 360 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && resources.getConfiguration().smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            smallestWidthDp = resources.getConfiguration().smallestScreenWidthDp;
        } else {
            smallestWidthDp = App.instance.getDimensionConfig().getScreenRealDimens().smaller() / resourceMultiplier;
        }

        // With base and pbase both 1, the fraction is returned as written in resources.
        differenceRatio = resources.getFraction(R.fraction.cdpMultiplier, 1, 1);
        trueMultiplier = resourceMultiplier * differenceRatio;
    }

    public DensityBucket getBucket() {
        return bucket;
    }

    public float getDifferenceRatio() {
        return differenceRatio;
    }

    public float getResourceMultiplier() {
        return resourceMultiplier;
    }

    public float getSmallestWidthDp() {
        return smallestWidthDp;
    }

    public float getTrueMultiplier() {
        return trueMultiplier;
    }

    @Override
    public String toString() {
        return "Density=[resourceMultiplier=" + resourceMultiplier + ",bucket=" + bucket + ",smallestWidthDp=" + smallestWidthDp + ",trueMultiplier=" + trueMultiplier + ",differenceRatio=" + differenceRatio + "]";
    }

    public enum DensityBucket {
        ldpi(0.75f),
        mdpi(1f),
        hdpi(1.5f),
        xhdpi(2f),
        xxhdpi(3f),
        xxxhdpi(4f);

        public static DensityBucket fromMultiplier(float multiplier) {
            // An exact bucket value is matched first, and anything else is placed by thresholds.
            // For example, 2.625 falls under 2.8 and maps to xhdpi, while 1.33 exceeds 1.3 and
            // maps to hdpi.
            for (DensityBucket bucket : DensityBucket.values()) {
                if (bucket.multiplier == multiplier) { return bucket; }
            }

            if (multiplier <= 0.8) { return ldpi; }
            else if (multiplier <= 1.3) { return mdpi; }
            else if (multiplier <= 1.8) { return hdpi; }
            else if (multiplier <= 2.8) { return xhdpi; }
            else if (multiplier <= 3.5) { return xxhdpi; }
            else { return xxxhdpi; }
        }

        private final float multiplier;

        DensityBucket(float multiplier) {
            this.multiplier = multiplier;
        }

        public float getMultiplier() {
            return multiplier;
        }
    }
}
