package com.brilabex.aura.search.fts.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.RecentResultsAdapter;
import com.brilabex.aura.search.model.poi.PoiItem;

import cz.talriria.bor3.offlinemaps.R;

/**
 * Header row of the search screen with the POI categories; a tapped one is reported to the
 * listener.
 */
public class PoiPanelViewHolder extends StaticViewHolder {

	public PoiPanelViewHolder(View itemView, final RecentResultsAdapter.OnClickListener listener) {
		super(itemView);
		ViewGroup panel = (ViewGroup) itemView.findViewById(R.id.poiPanelItems);
		LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
		for (final PoiItem item : PoiItem.getPanelItems(itemView.getContext())) {
			View button = inflater.inflate(R.layout.item_poi_panel_button, panel, false);
			((ImageView) button.findViewById(R.id.poiPanelItemIcon))
					.setImageDrawable(UiUtils.getVectorDrawable(itemView.getContext(), item.getIconRes()));
			((TextView) button.findViewById(R.id.poiPanelItemTitle))
					.setText(ResourceManager.getCoreString(itemView.getContext(), item.getTitleRes()));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPoiPanelClick(item);
					}
				}
			});
			panel.addView(button);
		}
	}
}
