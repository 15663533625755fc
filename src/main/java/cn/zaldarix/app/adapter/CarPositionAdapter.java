/*
 * Lists stations with their available car counts, one car_position_item row for each
 * CarPositionBean in the adapter's list. It also slides rows up and fades them in the first time
 * they appear. Callers fill the list returned by getPositions. Each bind runs animateItem first
 * and then writes the station name and count. A tap on a row is passed to the listener with the
 * holder's position.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CarPositionBean;


import java.util.ArrayList;
import java.util.List;

public class CarPositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<CarPositionBean> positions;
    private Context context;
    private OnItemClickListener listener;

    public CarPositionAdapter(Context context, OnItemClickListener mListener) {
        this.context = context;
        listener = mListener;
        positions = new ArrayList<>();
    }

    /**
     * Returns the live list. Callers change it directly and must notify the RecyclerView
     * themselves.
     */
    public List<CarPositionBean> getPositions() {
        return positions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_position_item, parent, false);
        PositionViewHolder positionViewHolder = new PositionViewHolder(view);
        return positionViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PositionViewHolder) {
            animateItem(holder.itemView, position);
            ((PositionViewHolder) holder).bind(position);
        }
    }

    /**
     * animated becomes true when any row's animation ends, and after that no row animates again.
     * lastPosition stops rows that were already shown, or scrolled back to, from animating a
     * second time.
     */
    private boolean animated = false;
    private int lastPosition = -1;
    private boolean staggerDelay = true;
    private void animateItem(View view, int position) {
        if (!animated) {
            // Each row starts 140 px low and fully transparent and settles in 300 ms. The start
            // delay is the list size times the position, in milliseconds, so with 10 stations the
            // row at position 3 waits 30 ms.
            if (position > lastPosition){
                lastPosition = position;
                view.setTranslationY(140);
                view.setAlpha(0.f);
                view.animate()
                        .translationY(0)
                        .alpha(1.f)
                        .setStartDelay(staggerDelay ? (long) positions.size() * position : 0)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animated = true;
                            }
                        }).start();
            }
        }
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    class PositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public PositionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameView = (TextView) itemView.findViewById(R.id.tv_position_name);
            numView = (TextView) itemView.findViewById(R.id.tv_car_num);
        }

        TextView nameView;
        TextView numView;

        public void bind(int position) {
            nameView.setText(positions.get(position).stationName);
            // The count is placed inside the parenthesised available-cars text, so availableCarNum
            // 5 gives "(可租车辆 5辆)".
            numView.setText("(可租车辆 " + positions.get(position).availableCarNum + "辆)");
        }

        @Override
        public void onClick(View v) {
            // With no listener, clicks are ignored.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
