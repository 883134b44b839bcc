/*
 * Loads product categories from the API, shows them in a side list and shows the selected
 * category's `type` data in a grid beside it. `init` finds the views and builds the API objects,
 * then `loadData` starts the request and `onListener` wires the click and refresh handlers. When
 * the response arrives, the whole category list and both adapters are replaced. Which row is
 * highlighted is kept in the static `MoreClassificationAdapter.selectIndex`, which the load and
 * click handlers both write.
 */
package com.lannozo.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lannozo.www.R;
import com.lannozo.www.activity.SearchHistoyActivity;
import com.lannozo.www.adapter.MoreClassificationAdapter;
import com.lannozo.www.adapter.ProductClassificationAdapter;
import com.lannozo.www.api.ApiClient;
import com.lannozo.www.api.ApiListener;
import com.lannozo.www.api.TzmProductTypeApi;
import com.lannozo.www.bean.BaseModel;
import com.lannozo.www.bean.TzmProductTypeModel;
import com.lannozo.www.utils.ToastUtils;

import java.util.ArrayList;

public class TypeFragment extends Fragment {
	private TzmProductTypeApi api;
	private ApiClient apiClient;
	private GridView gridView;
	private ListView listView;
	private View view;
	private ArrayList<TzmProductTypeModel> list;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView iv_search;
	private MoreClassificationAdapter categoryAdapter;
	private ProductClassificationAdapter typeAdapter;
	private String TAG = "TypeFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.more_classification_pinlei, null);
		init();
		return view;
	}

	/**
	 * The views, `api`, `apiClient` and the empty `list` are set before `loadData` runs, because
	 * its callbacks read `list` and the views.
	 */
	private void init() {
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		gridView = (GridView) view.findViewById(R.id.classification_gradeview);
		listView = (ListView) view.findViewById(R.id.classification_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_type);
		api = new TzmProductTypeApi();
		apiClient = new ApiClient(getActivity());
		list = new ArrayList<TzmProductTypeModel>();
		loadData();
		onListener();
	}

	private void onListener() {
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						SearchHistoyActivity.class).putExtra("type","nopurchase"));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The highlighted row lives in a static field shared by all adapter instances, so
				// it is written before `notifyDataSetChanged` redraws the list; the grid then gets
				// a fresh adapter for the tapped row's `type`.
				MoreClassificationAdapter.selectIndex = position;
				categoryAdapter.notifyDataSetChanged();
				typeAdapter = new ProductClassificationAdapter(getActivity(), list
						.get(position).type);
				gridView.setAdapter(typeAdapter);
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh repeats the full request and replaces both adapters.
				loadData();
			}
		});
	}

	private void loadData() {
		apiClient.api(api, new ApiListener() {
			@Override
			public void onComplete(String result) {
				try {
					Gson gson = new Gson();
					BaseModel model = gson
							.fromJson(
									result,
									new TypeToken<BaseModel<ArrayList<TzmProductTypeModel>>>() {
									}.getType());
					// Adapters are replaced only when the result holds at least one category; an
					// empty or missing result leaves the earlier lists on screen.
					if (model != null && model.result != null
							&& ((ArrayList<TzmProductTypeModel>) model.result).size() > 0) {
						// The selection goes back to row 0 to match the grid, which is built from
						// `list.get(0)`.
						MoreClassificationAdapter.selectIndex = 0;
						list = (ArrayList<TzmProductTypeModel>) model.result;
						categoryAdapter = new MoreClassificationAdapter(getActivity(),
								list);
						listView.setAdapter(categoryAdapter);
						typeAdapter = new ProductClassificationAdapter(
								getActivity(), list.get(0).type);
						gridView.setAdapter(typeAdapter);
					}
					// The refresh spinner is stopped on success, on an empty result and on a JSON
					// parse failure.
					swipeRefreshLayout.setRefreshing(false);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					swipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(String error) {
				super.onError(error);
				// The error text is shown as a toast, and stopping the spinner is wrapped so an
				// exception there is only printed.
				ToastUtils.showToast(getActivity(), error);
				try {
					swipeRefreshLayout.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, true);
	}
}
