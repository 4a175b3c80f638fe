// Stand-in for com.kingja.loadsir.core.Transport (LoadSir): lets the caller reach the views of a
// callback's page (e.g. to wire a retry button), see LoadService.setCallBack.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
