package com.fenronor.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fenronor.adapter.MaintenanceHistoryAdapter;
import com.fenronor.data.MaintenaceQueryBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 维保订单: the paged list of maintenance-record queries. The paging, pull-to-refresh, delete of
 * unpaid or refunded orders and the reload on a PAY_RESULT broadcast are the vehicle-history order
 * list's; this screen names its own paths, rows and title.
 */
public class MaintenanceQueryHistoryActivity extends HistoryAssessOrderActivity {
	/**
	 * Set only by createAdapter; notifyRecordsChanged relies on createAdapter having run first.
	 */
	private MaintenanceHistoryAdapter maintenanceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("维保订单");
	}

	@Override
	protected String listPath() {
		return "api/inception/maintenance_query/maintenance_query_authorized/get_order_list";
	}

	@Override
	protected String deletePath() {
		return "api/inception/maintenance_query/maintenance_query_authorized/delete_order";
	}

	@Override
	protected Type recordsType() {
		return new TypeToken<ArrayList<MaintenaceQueryBean>>() {
		}.getType();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected RecyclerView.Adapter createAdapter() {
		// The adapter holds the base class's records list itself, so removing from records is what
		// removes the row.
		maintenanceAdapter = new MaintenanceHistoryAdapter(this, (ArrayList) records);
		return maintenanceAdapter;
	}

	@Override
	protected void notifyRecordsChanged() {
		// Open rows are closed before the redraw, so none stays open at a position that now shows
		// another order.
		maintenanceAdapter.closeAllItems();
		maintenanceAdapter.notifyDataSetChanged();
	}

	@Override
	protected void removeRecord(int i) {
		// i is a position in records, which is also the adapter position.
		records.remove(i);
		notifyRecordsChanged();
	}
}
