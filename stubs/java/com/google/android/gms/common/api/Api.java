// Stand-in for Google Play services base's Api (a device service, not rebuilt): a plain key for an API
// that a GoogleApiClient may use, typed by its options.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    public Api() {
    }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
