/*
 * Shows a web page inside a fragment. newInstance stores a title and URL in the argument bundle,
 * onCreate reads them back, and onCreateView inflates the layout and hands it to setupView, which
 * wires a WebViewClient and then loads the URL. The client shows the progress view when a page
 * starts and hides it when the page finishes or a load error is reported. The host activity must
 * implement OnSPFragmentInteractionListener; onAttach enforces this and onDetach clears the
 * reference.
 */
package com.selnofen.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StaticPagesFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";

    private String mTitle;
    private String mUrl;
    private OnSPFragmentInteractionListener mListener;
    private View mView;
    private View spProgress;
    private WebView contentView;

    public StaticPagesFragment() {
    }

    /**
     * Title and URL travel in the argument bundle rather than in fields set by a constructor, so
     * when the system recreates the fragment through the empty constructor, onCreate still finds
     * them.
     */
    public static StaticPagesFragment newInstance(String title, String url) {
        StaticPagesFragment fragment = new StaticPagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both mTitle and mUrl stay null.
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_static_pages, container, false);
        setupView();
        return mView;
    }

    private void setupView() {
        spProgress = mView.findViewById(R.id.spProgress);
        contentView = mView.findViewById(R.id.contentView);
        // The progress view is shown before the load begins, so it is already visible before
        // onPageStarted fires.
        spProgress.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static call disables remote debugging for every WebView in the process; it
            // exists only from KitKat, hence the version check.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                spProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                spProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Hiding the progress view on error keeps the spinner from staying up when a load
                // fails.
                spProgress.setVisibility(View.GONE);
            }
        });
        contentView.loadUrl(mUrl);
    }

    /**
     * Forwards the URI to the host; after onDetach mListener is null, so the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onSPFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time, before any call could
        // reach a missing listener.
        if (context instanceof OnSPFragmentInteractionListener) {
            mListener = (OnSPFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnSPFragmentInteractionListener {
        void onSPFragmentInteraction(Uri uri);
    }

}
