/*
 * Builds the about dialog: it inflates a layout, hides the window title, logs a screen view, and
 * turns part of two string resources into tappable links. One link opens a developer web page and
 * the other opens this app's store page. Two image buttons share the app through a chooser and
 * close the dialog. A row opens the store page of a second package, whose name comes from a string
 * resource. Store links try a market: URI first and fall back to the https store page when no
 * activity can handle it, and each tap logs an analytics event before its intent starts.
 */
package com.bravitix.app.player.fragments;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitix.app.player.R;
import com.bravitix.app.player.managers.AnalyticsManager;

public class AboutFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is returned, not attached, because the DialogFragment places it in its own
        // dialog.
        View rootView = inflater.inflate(R.layout.dialog_fragment_about, container, false);
        // Window features have to be requested before the dialog's content is set, which is why
        // this call sits in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        AnalyticsManager.getInstance().sendScreenEvent("About Screen");
        TextView myTextView = rootView.findViewById(R.id.joomland_text_view);
        String textWithLink = getActivity().getString(R.string.joomland);
        // The link runs from the first "J" to the first "d", both included, which is why setSpan
        // is given titleEnd+1. For example, in "by Jxyzd" this gives 3 and 7, and the span covers
        // indexes 3 to 8, the text "Jxyzd".
        final int titleStart = textWithLink.indexOf("J");
        final int titleEnd = textWithLink.indexOf("d");
        // LinkMovementMethod passes taps on the text to the ClickableSpan, so without it the span
        // would be drawn but its onClick would never run.
        myTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE makes getText() return a Spannable, so the cast on the next line
        // holds and the span is added to the text already shown.
        myTextView.setText(textWithLink, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) myTextView.getText();
        ClickableSpan myClickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                AnalyticsManager.getInstance().sendEvent("About", "Tap Link", "Tapped Developer link", "");
                String url = "http://www.developer-studio.example/";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the link is not pulled into
        // it.
        spannable.setSpan(myClickableSpan, titleStart, titleEnd+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView myTextViewRate = rootView.findViewById(R.id.rate_text);
        String textWithLinkRate = getActivity().getString(R.string.play);
        // The same scheme as the first link, running from the first "G" to the first "y" of the
        // rate string, both included.
        final int titleStartRate = textWithLinkRate.indexOf("G");
        final int titleEndRate = textWithLinkRate.indexOf("y");
        myTextViewRate.setMovementMethod(LinkMovementMethod.getInstance());
        myTextViewRate.setText(textWithLinkRate, TextView.BufferType.SPANNABLE);
        Spannable spannableRate = (Spannable) myTextViewRate.getText();
        ClickableSpan myClickableSpanRate = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                AnalyticsManager.getInstance().sendEvent("About", "Tap Link", "Tapped Google Play Link", "");
                // The app's own package name is used, so the store opens this app's page.
                final String appPackageName = getActivity().getPackageName();
                // A market: URI opens only when an installed app handles it; if none does,
                // startActivity throws ActivityNotFoundException and the https page opens in a
                // browser instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        };
        spannableRate.setSpan(myClickableSpanRate, titleStartRate, titleEndRate+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final ImageView buttonShare = rootView.findViewById(R.id.button_share);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        final ImageView buttonClose = rootView.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        final LinearLayout skorogovorkiLink = rootView.findViewById(R.id.skorogovorki_layout);
        skorogovorkiLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().sendEvent("About", "Skorogovoki tapped", "Tapped Skorogovorki Button", "");
                goToSkorogovorkiApp();
            }
        });

        return rootView;
    }

    /**
     * Opens the store page of the package named by skorogovorki_package, using the same
     * market-then-https fallback as the rate link.
     */
    private void goToSkorogovorkiApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getString(R.string.skorogovorki_package))));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getString(R.string.skorogovorki_package))));
        }
    }

    private void shareApp() {
        AnalyticsManager.getInstance().sendEvent("About", "Tap Link", "Tapped Share Button", "");
        // ACTION_SEND with text/plain lets any app that accepts plain text receive the subject and
        // the app link. createChooser asks the user to pick a target each time.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        share.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.share_subject));
        share.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.app_link));
        startActivity(Intent.createChooser(share, getActivity().getString(R.string.share_title)));
    }
}
