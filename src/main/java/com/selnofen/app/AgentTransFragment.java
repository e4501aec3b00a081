/*
 * Shows the logged-in user's agent transactions. Once the view exists, onViewCreated finds the
 * error text, loader and list, and shows the loader. If AppData holds a user with a type and an id
 * of at least 1, it sends a UserDetailsRequest through ServiceCaller under a fixed tag. The
 * callback either sets an AgentTransAdapter on the list or shows an error, and changeView switches
 * which of the three views is visible.
 */
package com.selnofen.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnofen.app.ServiceCaller.ServiceCaller;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.AgentTrans;
import com.selnofen.app.domain.UserDetailsRequest;

import java.util.List;

/**
 * Fragment for Agent transactions
 * Use the {@link AgentTransFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgentTransFragment extends Fragment {

    /**
     * Same tag on every transaction request this fragment makes through
     * ServiceCaller.callAgentTransService.
     */
    private final String TRANS_SERVICE_TAG = "trans_service";
    private TextView transErrMsg;
    private View transLoader;
    private RecyclerView transList;

    public AgentTransFragment() {
        // Required empty public constructor
    }
    public static AgentTransFragment newInstance() {
        return new AgentTransFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_agent_trans, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        transErrMsg = view.findViewById(R.id.agent_trans_err);
        transLoader = view.findViewById(R.id.agent_trans_loader);

        transList = view.findViewById(R.id.agent_trans_view);

        transList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Loader first, so the list and error stay hidden while the request runs, until the login
        // check below or the callback changes the view.
        changeView(0, null);

        // The request is built only when all three hold: a stored user, a non-null type and an id
        // of 1 or more; otherwise the not-logged-in message is shown.
        if (AppData.getLoggedInUser() != null
                && AppData.getLoggedInUser().getType() != null
                && AppData.getLoggedInUser().getId() >= 1) {

            final UserDetailsRequest req = new UserDetailsRequest();
            req.setId(AppData.getLoggedInUser().getId());
            req.setType(AppData.getLoggedInUser().getType());

            ServiceCaller.callAgentTransService(req, TRANS_SERVICE_TAG, new ServiceCaller.ServiceListener<List<AgentTrans>>() {
                @Override
                public void onSuccess(List<AgentTrans> res) {
                    // A null or empty result counts as no transactions, not as a failure, and gets
                    // the TRANS_NOT_FOUND message; only a list with at least one entry gets an
                    // adapter.
                    if (res != null && res.size() >= 1) {
                        final AgentTransAdapter adapter = new AgentTransAdapter(res);
                        transList.setAdapter(adapter);
                        changeView(1, null);
                    } else {
                        changeView(-1, AppMsgConstants.TRANS_NOT_FOUND);
                    }
                }

                @Override
                public void onError(String msg) {
                    // The service's message is passed on; changeView falls back to the common
                    // message if it is null or empty.
                    changeView(-1, msg);
                }
            });
        } else {
            changeView(-1, AppMsgConstants.ERROR_NOT_LOGGED_IN);
        }
    }

    // 0 - show loader
    // 1 - show list
    // -1 - show error message
    private void changeView(int mode, String msg) {
        // Does nothing until onViewCreated has found all three views, so a call before that is
        // ignored.
        if (transErrMsg != null && transLoader != null && transList != null) {
            switch (mode) {
                case 0:
                    transErrMsg.setVisibility(View.GONE);
                    transList.setVisibility(View.GONE);
                    transLoader.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    transErrMsg.setVisibility(View.GONE);
                    transList.setVisibility(View.VISIBLE);
                    transLoader.setVisibility(View.GONE);
                    break;
                // Any mode other than 0 or 1 lands here, not only -1.
                default:
                    transErrMsg.setVisibility(View.VISIBLE);
                    transList.setVisibility(View.GONE);
                    transLoader.setVisibility(View.GONE);

                    // Common message first, replaced only by a non-empty msg; for example
                    // changeView(-1, "") leaves COMMON_ERROR_MESSAGE showing.
                    transErrMsg.setText(AppMsgConstants.COMMON_ERROR_MESSAGE);
                    if ( msg != null && msg.length() > 0) {
                        transErrMsg.setText(msg);
                    }

                    break;
            }
        }
    }
}
