/*
 * Adapter for the server list. setData swaps the list without redrawing, so callers follow it with
 * refresh. Each row shows the flag, title, VIP mark, and a current-server mark found by id against
 * the server fixed at construction; a tap reports the row's adapter position to the listener.
 */
package free.unblock.vpnpro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import free.unblock.pro.hotvpn.R;
import free.unblock.vpnpro.model.ServerModel;
import free.unblock.vpnpro.ui.init.FlagImages;

import java.util.ArrayList;
import java.util.List;

/**
 * Server rows: flag, title, a VIP mark for VIP servers and a mark on the current server.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.Holder> {
    private final Context context;
    /**
     * Fixed for the adapter's life and matched by id, not by reference.
     */
    private final ServerModel current;
    private List<ServerModel> servers = new ArrayList<>();
    private ItemClickListener listener;

    public ServerListAdapter(Context context, ServerModel current) {
        this.context = context;
        this.current = current;
    }

    public void setData(List<ServerModel> servers) {
        // Null becomes an empty list; any other list is kept as given, so the caller's later
        // changes show after refresh.
        this.servers = servers == null ? new ArrayList<ServerModel>() : servers;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public ServerModel getItem(int position) {
        // No bounds check; a position outside the list throws.
        return servers.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ServerModel server = servers.get(position);
        FlagImages.showFlag(context, server, holder.flag);
        holder.title.setText(server.getVpnTitle());
        holder.vip.setVisibility(server.isIsVip() ? View.VISIBLE : View.GONE);
        // A null current server or null ids never mark a row; a current id of "3" marks only the
        // row whose id is "3".
        boolean isCurrent = current != null && current.getId() != null && current.getId().equals(server.getId());
        holder.current.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView flag;
        final TextView title;
        final TextView vip;
        final TextView current;

        Holder(View view) {
            super(view);
            flag = (ImageView) view.findViewById(R.id.server_flag);
            title = (TextView) view.findViewById(R.id.server_title);
            vip = (TextView) view.findViewById(R.id.server_vip);
            current = (TextView) view.findViewById(R.id.server_current);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or the
                // data changed without a new layout, so listeners that call getItem must check it.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
