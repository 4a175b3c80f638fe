package com.garmeto.jobs;

import static com.garmeto.jobs.AccountSteps.decor;
import static com.garmeto.jobs.AccountSteps.ready;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garmeto.AppTestBase;
import com.garmeto.R;
import com.garmeto.http.DataCenter;
import com.garmeto.ui.tabcommon.BaseUrlFragment;
import com.garmeto.ui.tabcommon.ServiceListFragment;
import com.garmeto.ui.tabcommon.SplashActivity;
import com.garmeto.ui.tabcommon.login_register_forget.CertifyPayFragment;
import com.garmeto.ui.tabcommon.login_register_forget.RegisterFragment;

import org.junit.Test;

/** J10 an in-app web page (the user agreement from the register screen), J11 customer service from the payment. */
public class PagesJobTest extends AppTestBase {

    @Test
    public void agreementOpensInTheAppsWebPage() {
        SplashActivity activity = launch();
        click(decor(activity), R.id.btn_register);
        RegisterFragment reg = ready(activity, RegisterFragment.class);
        TextView links = reg.getView().findViewById(R.id.tv_copyright);
        // The agreement link is a ClickableSpan inside one TextView, not a view of its own, so the
        // spans are read from the Spanned text and clicked directly; index 0 means it must be the
        // first link.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        BaseUrlFragment page = ready(activity, BaseUrlFragment.class);
        assertEquals(activity.getString(R.string.string_user_protocol), text(page.getView(), R.id.tv_title));
        String url = DataCenter.instance.getConfigData().getAgreement_url();
        assertEquals("https://api.dating-app.example/page/agreement", url);
        // Robolectric's WebView shadow records the last URL handed to it; this is polled because
        // the page may start loading after it is shown.
        waitFor("the page loaded", () -> url.equals(shadowOf(webView(page.getView())).getLastLoadedUrl()));
    }

    /** Customer service lists QQ (a tap copies it) and the hotline (a tap offers to dial it). */
    @Test
    public void customerServiceCopiesQqAndDialsTheHotline() {
        SplashActivity activity = CertifyJobTest.launchAt(4);
        CertifyPayFragment pay = ready(activity, CertifyPayFragment.class);
        click(pay.getView(), R.id.tv_service);
        ServiceListFragment service = ready(activity, ServiceListFragment.class);
        RecyclerView rows = service.getView().findViewById(R.id.recyclerView);
        // Rows bind after the list data arrives, so the test waits until position 1 has a view
        // holder before counting or tapping.
        waitFor("the rows", () -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, rows.getAdapter().getItemCount());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.string_copy_success), toast());

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The hotline row only shows a confirm dialog tagged "tips" under the service fragment;
        // its submit button is what fires the dial intent.
        click(AccountSteps.dialog(service, "tips"), R.id.btn_submit);
        // The intent must be ACTION_DIAL with a tel: URI, which opens the dialler with the number
        // filled in rather than placing the call.
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /**
     * Depth-first search that returns the first WebView under v, or null when there is none; v
     * itself is checked before its children.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
