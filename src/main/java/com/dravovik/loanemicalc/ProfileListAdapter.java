/*
 * Holds the profile lists and lookup maps that the list screen hands over through the setters, and
 * draws one card per name. On delete, it keeps every list and map in step with the database.
 * getItemCount reports 0 until names are set, and only setProfileNames redraws the list.
 */
package com.dravovik.loanemicalc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravovik.loanemicalc.database.LoanProfileDb;
import com.google.common.collect.BiMap;

import java.util.List;
import java.util.Map;

/**
 * The saved profiles as cards, each with its name and details line. The lists are parallel: index
 * i is the same profile in each. A tap opens the profile in ViewLoanProfile; deleteProfile (a
 * swipe, see ProfileSwipeCallback) removes it from the database and the list.
 */
public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ProfileViewHolder> {

    private final Context context;
    /**
     * These three lists must have the same length and order, because binding reads details and ids
     * at the name's position.
     */
    private List<String> profileNames;
    private List<String> profileDetails;
    private List<Long> profileIds;
    /**
     * These are name/id lookups shared with the list screen. deleteProfile removes the id through
     * each BiMap's inverse view, which drops the matching name key as well.
     */
    private BiMap<String, Long> nameToIdIndex;
    private Map<Long, String> idToNameMap;
    private BiMap<String, Long> nameToIdMap;

    static class ProfileViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;

        ProfileViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.profile_item_name);
            details = itemView.findViewById(R.id.profile_item_details);
        }
    }

    public ProfileListAdapter(Context context) {
        this.context = context;
    }

    public void setProfileNames(List<String> profileNames) {
        this.profileNames = profileNames;
        // Since only this setter triggers a redraw, the details and ids lists need to be in place
        // by the time it runs.
        notifyDataSetChanged();
    }

    public void setProfileDetails(List<String> profileDetails) {
        this.profileDetails = profileDetails;
    }

    public void setProfileIds(List<Long> profileIds) {
        this.profileIds = profileIds;
    }

    public void setNameToIdIndex(BiMap<String, Long> nameToIdIndex) {
        this.nameToIdIndex = nameToIdIndex;
    }

    public void setIdToNameMap(Map<Long, String> idToNameMap) {
        this.idToNameMap = idToNameMap;
    }

    public void setNameToIdMap(BiMap<String, Long> nameToIdMap) {
        this.nameToIdMap = nameToIdMap;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProfileViewHolder holder, int position) {
        holder.name.setText(profileNames.get(position));
        holder.details.setText(profileDetails.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewLoanProfile.class);
                // The position is read when the card is tapped, not when it was bound, so a card
                // moved up by an earlier delete still opens its own profile.
                intent.putExtra("profileId", profileIds.get(holder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null names mean nothing has been set yet, which shows as an empty list.
        return profileNames == null ? 0 : profileNames.size();
    }

    /** Deletes the profile at position from the database and from the list. */
    public void deleteProfile(int position) {
        // The id is read before the lists shrink, because each removal shifts every later index
        // down by one.
        long profileId = profileIds.get(position);
        LoanProfileDb profileDb = new LoanProfileDb(context);
        // The database is opened only for this one delete and closed right after it.
        profileDb.open();
        profileDb.deleteProfile(profileId);
        profileDb.close();

        profileNames.remove(position);
        profileDetails.remove(position);
        profileIds.remove(position);
        nameToIdIndex.inverse().remove(profileId);
        idToNameMap.remove(profileId);
        nameToIdMap.inverse().remove(profileId);
        // Unlike notifyDataSetChanged, this animates only the removed card out and shifts the ones
        // below it.
        notifyItemRemoved(position);
    }
}
