package com.selnofen.app;

import android.support.v4.app.Fragment;

/**
 * Fragment for the agent markup tab.
 * Use the {@link AgentMarkupFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgentMarkupFragment extends Fragment {

    public AgentMarkupFragment() {
        // Required empty public constructor
    }

    public static AgentMarkupFragment newInstance() {
        return new AgentMarkupFragment();
    }
}
