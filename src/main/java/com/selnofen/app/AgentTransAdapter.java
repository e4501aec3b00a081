/*
 * Shows a list of AgentTrans records in a RecyclerView, one row per record in the list passed at
 * construction. onCreateViewHolder inflates a row and keeps the parent's Context for later use.
 * ViewHolder looks up the row's text views once, and onBindViewHolder fills them from the item at
 * the given position, colouring the amount and type by transaction type.
 */
package com.selnofen.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.domain.AgentTrans;
import com.selnofen.app.util.FlightUtil;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link AgentTrans}.
 */
public class AgentTransAdapter extends RecyclerView.Adapter<AgentTransAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, and read directly by binding and getItemCount, so changes to
     * the caller's list show only after the adapter is notified.
     */
    private final List<AgentTrans> mValues;
    /**
     * Set in onCreateViewHolder and used by onBindViewHolder for string and colour lookups;
     * RecyclerView creates a holder before binding it, so this is set by then.
     */
    private Context context;

    AgentTransAdapter(List<AgentTrans> items) {
        mValues = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.agent_trans_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.transDate.setText(holder.mItem.getTransDate());

        // Currency string resource followed by FlightUtil's formatting of the amount.
        String transAmount = context.getString(R.string.INR) + FlightUtil.formatPrice(holder.mItem.getAmount());
        holder.transAmount.setText(transAmount);

        holder.transType.setText(holder.mItem.getType());

        // A type equal to AppConstants.TRANS_TYPE_CR in any letter case paints both amount and
        // type with the success colour; any other type gets warning for the amount and danger for
        // the type. Both branches set both colours, so a recycled row never keeps the previous
        // item's colours.
        if (holder.mItem.getType().equalsIgnoreCase(AppConstants.TRANS_TYPE_CR)) {
            holder.transAmount.setTextColor(ContextCompat.getColor(context, R.color.success));
            holder.transType.setTextColor(ContextCompat.getColor(context, R.color.success));
        } else {
            holder.transAmount.setTextColor(ContextCompat.getColor(context, R.color.warning));
            holder.transType.setTextColor(ContextCompat.getColor(context, R.color.danger));
        }

        holder.transMode.setText(holder.mItem.getPaymentType());

        // For example, a description of Wallet load with order id 42 shows as Wallet load | 42.
        String desc = holder.mItem.getDesc() + " | " +  holder.mItem.getOrderId();
        holder.transDesc.setText(desc);

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView transDate;
        final TextView transAmount;
        final TextView transType;
        final TextView transMode;
        final TextView transDesc;
        AgentTrans mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            transDate = mView.findViewById(R.id.trans_date);
            transAmount = mView.findViewById(R.id.trans_amount);
            transType = mView.findViewById(R.id.trans_type);
            transMode = mView.findViewById(R.id.trans_mode);
            transDesc = mView.findViewById(R.id.trans_desc);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + transDate.getText() + "' '" + transAmount.getText() + "'";
        }
    }
}
