// Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt): the LoginManager
// stand-in reports without a login activity, so there are no activity results to take.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether the result was the SDK's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
