// Stand-in for the Zhima credit SDK (not served by any registry): a sign-in service that grants nothing.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

/** Stand-in for the Zhima credit SDK's authorisation listener. */
public interface ICreditListener {
    void onComplete(Bundle result);

    void onError(Bundle result);

    void onCancel();
}
