/*
 * Shows a paged, filterable list of city listings in one of several listing types, picked from the
 * "strType" or "intType" extra. initView reads the extras and binds the views. initData then
 * chooses a grid or a list adapter, labels the four filter headers, loads the filter options from
 * string arrays and background requests, and issues the first query. Header taps open one of two
 * popups, and each pick writes the shared filter fields before findProductlist runs again.
 * findProductlist sends every filter field with pageNum and appends the result to listProduct.
 * requestSeq makes sure that only the newest reply is shown.
 */
package com.garnovia.lawchat.city.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.city.adapter.CityGridAdapter;
import com.garnovia.lawchat.city.adapter.CityListAdapter;
import com.garnovia.lawchat.city.daobean.Category;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.daobean.SubWay;
import com.garnovia.lawchat.city.mInterface.SelectItemLestener;
import com.garnovia.lawchat.city.request.RequestCity;
import com.garnovia.lawchat.city.utils.CitySave;
import com.garnovia.lawchat.city.utils.LoginUtils;
import com.garnovia.lawchat.city.utils.RecycleViewDivider;
import com.garnovia.lawchat.city.utils.UniversalItemDecoration;
import com.garnovia.lawchat.city.view.ComPopWindowView;
import com.garnovia.lawchat.city.view.ListSelectPopWindow;
import com.garnovia.lawchat.city.view.RecommandLayout;
import com.garnovia.lawchat.city.view.RecyclerViewEmpty;
import com.garnovia.lawchat.city.view.RefreshLayoutView;
import com.garnovia.lawchat.model.entity.discover.market.city.Area;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.discover.market.city.Province;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityToSecondActivity extends BaseActivity implements View.OnClickListener {

	private SearchClearEditText edi_search_goods;
	private CheckedTextView tv_area, tv_category, tv_filter, tv_time;
	private LinearLayout ll_head_layout, ll_area, ll_category, ll_filter, ll_time, ll_choice_father, search_no_data;
	private RecyclerViewEmpty listView;
	/**
	 * city is the saved city name, read once in initView for the header label. name is overwritten
	 * with the saved name on the background thread of every list query.
	 */
	private String city, keyWords, name, type;
	private CityGridAdapter gAdapter = null;
	private CityListAdapter lAdapter = null;
	/**
	 * Holds the listing type code. initData sets it to 1 to 5 when strType or the incoming value
	 * matches a branch, and it stays 0 when nothing matches. onActivityResult can replace it. It
	 * is sent as the "type" parameter and decides which filter fields a popup pick writes.
	 */
	private int TYPE = 0;
	private ArrayList<SubWay> cityList;
	/**
	 * These filter strings are sent unchanged on every list query. "0" or "" means no restriction.
	 * A popup pick changes them, and nothing else resets them.
	 */
	private String charter = "0";
	private String endPrice = "0";
	private String stratPrice = "0";
	private String housewiferyPrice = "0";
	private String businessService = "0";
	private String publishTime = "0";
	private String position = "";
	private String sort = "0";
	private String salaryRange = "0";
	private String areaName = "";
	private String nearbyProduct = "";
	private String stopNames = "";
	private String lineUid = "";
	/**
	 * Holds the four header toggles so setCheckTv can uncheck every header except the one just
	 * tapped.
	 */
	private List<CheckedTextView> listCtv = new ArrayList<>();
	private RelativeLayout old_rl_Back, jieguo_rl;
	private TextView jieguo_tv_count;
	private int[] location = new int[2];
	private List<String> proviceData = new ArrayList<>(); // 一级标题
	/**
	 * The keys of senData are the first-level labels. The keys of thrData are second-level labels,
	 * either district names or subway line names, and each maps to the items shown in the third
	 * column.
	 */
	private Map<String, ArrayList<String>> senData = new LinkedHashMap<>();// 二级标题
	private Map<String, ArrayList<String>> thrData = new LinkedHashMap<>();// 三级标题
	private Map<String, ArrayList<String>> areaData = new LinkedHashMap<>();
	private List<String> jobData = new ArrayList<>();
	private List<String> payData = new ArrayList<>();
	private List<String> timeData = new ArrayList<>();
	/**
	 * Holds the subway lines of the current city in server order. A stop pick uses its dexNum as
	 * an index into this list to read the line uid.
	 */
	private List<SubWay.ContentBean> contentNow;
	private RefreshLayoutView swipeRefreshLayout;
	/**
	 * The 1-based page for the next query. A pull to refresh sets it to 1, and a load-more adds 1.
	 */
	private int pageNum = 1;
	/**
	 * Incremented by each findProductlist call. A reply is applied only if its captured number
	 * still equals this field.
	 */
	private int requestSeq;
	private TextView textView3, tvSearch;
	private RecommandLayout recommend_ll;
	private List<Recommand.DataBean> listProduct = new ArrayList<>();
	/**
	 * Because this field is static, it keeps its value across instances of this activity. An
	 * instance reloads in onResume only once the field is true.
	 */
	private static boolean isShow;

	/**
	 * Maps each district of the saved city to the names of its sub-areas. The area popups of types
	 * 1, 3, 4 and 5 show it together with areaList.
	 */
	private Map<String, ArrayList<String>> cityData = new LinkedHashMap<>();
	private ArrayList<String> areaList = new ArrayList<>();
	private TextView tv_tag;
	private ListSelectPopWindow selectPopwindow;
	private ComPopWindowView shop_sort_linearylayout;
	private View selete_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_city);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isShow) {
			pageNum = 1;
			swipeRefreshLayout.setRefreshing(true);
			findProductlist();
		}
		isShow = true;
	}

	/**
	 * Reads the extras and binds every view. It must finish before initData runs, because initData
	 * uses the headers, the list and the refresh layout.
	 */
	private void initView() {
		type = getIntent().getStringExtra("strType");
		TYPE = getIntent().getIntExtra("intType", 0);
		city = CitySave.getInstance().getCityName();
		keyWords = getIntent().getStringExtra("keyWords");
		// Replacing a missing keyword with "" lets the later isEmpty checks and the "keyWord"
		// parameter work without null.
		if (keyWords == null) {
			keyWords = "";
		}
		old_rl_Back = ((RelativeLayout) this.findViewById(R.id.old_rl_Back));
		jieguo_rl = ((RelativeLayout) this.findViewById(R.id.jieguo_rl));
		jieguo_tv_count = ((TextView) this.findViewById(R.id.jieguo_tv_count));
		old_rl_Back.setOnClickListener(this);
		edi_search_goods = ((SearchClearEditText) this.findViewById(R.id.edi_search_goods));

		edi_search_goods.setHint(keyWords);

		tvSearch = ((TextView) this.findViewById(R.id.tvSearch));
		tvSearch.setOnClickListener(this);

		tv_area = ((CheckedTextView) this.findViewById(R.id.tv_area));
		ll_area = ((LinearLayout) this.findViewById(R.id.ll_area));
		search_no_data = (LinearLayout) findViewById(R.id.search_no_data);
		ll_area.setOnClickListener(this);

		tv_category = ((CheckedTextView) this.findViewById(R.id.tv_category));
		ll_category = ((LinearLayout) this.findViewById(R.id.ll_category));
		ll_category.setOnClickListener(this);

		tv_filter = ((CheckedTextView) this.findViewById(R.id.tv_filter));
		ll_filter = ((LinearLayout) this.findViewById(R.id.ll_filter));
		ll_filter.setOnClickListener(this);

		tv_time = ((CheckedTextView) this.findViewById(R.id.tv_time));
		ll_time = ((LinearLayout) this.findViewById(R.id.ll_time));
		ll_time.setOnClickListener(this);

		ll_head_layout = ((LinearLayout) this.findViewById(R.id.ll_head_layout));
		selete_line = this.findViewById(R.id.selete_line);

		ll_choice_father = ((LinearLayout) this.findViewById(R.id.ll_choice_father));

		listView = (RecyclerViewEmpty) this.findViewById(R.id.listView);
		swipeRefreshLayout = ((RefreshLayoutView) this.findViewById(R.id.swipeRefreshLayout));
		tv_tag = ((TextView) this.findViewById(R.id.tv_tag));
		// Hides the keyword tag when a press lands on its right-hand drawable. For example, with a
		// width of 300, padding of 10 and a 24-pixel icon, any ACTION_DOWN with x greater than 266
		// hides it. The listener returns false, so the view still handles the touch as usual.
		tv_tag.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable right = tv_tag.getCompoundDrawables()[2];
				if (right == null)
					return false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (event.getX() > tv_tag.getWidth() - tv_tag.getPaddingRight() - right.getIntrinsicWidth()) {
						tv_tag.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});

		textView3 = ((TextView) this.findViewById(R.id.textView3));
		recommend_ll = ((RecommandLayout) this.findViewById(R.id.recommend_ll));

		this.findViewById(R.id.jieguo_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseCategoryActivity.invoke(CityToSecondActivity.this, keyWords);
			}
		});
		initData();
	}

	private void initData() {
		// The grid branch is checked first, so strType "ES" wins even if a different intType was
		// passed.
		if ("ES".equals(type) || TYPE == 3) {
			gAdapter = new CityGridAdapter(this);
			GridLayoutManager manager = new GridLayoutManager(this, 2);
            // Every cell gets a 10-pixel right and top offset, painted in the bg_grayf5 color.
            listView.addItemDecoration(new UniversalItemDecoration() {
                @Override
                public Decoration getItemOffsets(int position) {
                    ColorDecoration decoration = new ColorDecoration();
                    decoration.right = 10;
                    decoration.top = 10;
                    decoration.decorationColor = getResources().getColor(R.color.bg_grayf5);
                    return decoration;
                }
            });
            listView.setLayoutManager(manager);
			// gAdapter exists only on this path and lAdapter only on the other. findProductlist()
			// chooses between them by which one exists.
			listView.setAdapter(gAdapter);
			tv_area.setText(StringUtil.subStringLast(city, "市"));
			tv_category.setText("分类");
			tv_filter.setText("价格");
			tv_time.setText("排序");
			// Writing the code back into TYPE lets later checks in seleteListener and the popup
			// callbacks look only at TYPE.
			TYPE = 3;
			seleteShopData();

		} else {
			lAdapter = new CityListAdapter(this);
			LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			listView.addItemDecoration(new RecycleViewDivider(this, manager.getOrientation(), R.drawable.recycle_decorarion));
			listView.setLayoutManager(manager);
			listView.setAdapter(lAdapter);
			// If no branch below matches, no filter data is loaded, TYPE keeps its value, and the
			// headers keep their layout text.
			if ("ZGZ".equals(type) || TYPE == 1) {
				tv_area.setText(StringUtil.subStringLast(city, "市"));
				tv_category.setText("职业");
				tv_filter.setText("薪资");
				tv_time.setText("时间");
				TYPE = 1;
				seleteJobData();
			} else if ("JZ".equals(type) || TYPE == 4) {
				tv_area.setText(StringUtil.subStringLast(city, "市"));
				tv_category.setText("分类");
				tv_filter.setText("价格");
				// Types 4, 5 and 2 have no time or sort filter, so the fourth header and its
				// container are hidden.
				tv_time.setVisibility(View.GONE);
				ll_time.setVisibility(View.GONE);
				TYPE = 4;
				seleteHomeData();
			} else if ("SWFW".equals(type) || TYPE == 5) {
				tv_area.setText(StringUtil.subStringLast(city, "市"));
				tv_category.setText("分类");
				tv_filter.setText("价格");
				tv_time.setVisibility(View.GONE);
				ll_time.setVisibility(View.GONE);
				TYPE = 5;
				seleteBusinessData();

			} else if ("ZF".equals(type) || TYPE == 2) {
				tv_area.setText(StringUtil.subStringLast(city, "市"));
				tv_category.setText("分类");
				tv_filter.setText("租金");
				tv_time.setVisibility(View.GONE);
				ll_time.setVisibility(View.GONE);
				TYPE = 2;
				seleteReting();
			}
		}
		listView.setItemAnimator(new DefaultItemAnimator());
		swipeRefreshLayout.setRefreshing(true);// 第一次进入设置之前刷新
		// The list query and the recommendation request start together, each in its own background
		// task.
		findProductlist();
		setRecommandList();
		edi_search_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchCityActivity.invoke(CityToSecondActivity.this, TYPE);
			}
		});

		// A pull to refresh reloads from page 1. onPostExecute clears the old rows when page 1
		// arrives.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				findProductlist();
			}
		});
		// Each load-more asks for the next page. Its rows are appended to listProduct.
		swipeRefreshLayout.setOnLoadListener(new RefreshLayoutView.OnLoadListener() {
			@Override
			public void onLoad() {
				pageNum++;
				findProductlist();
			}
		});
		addlistView();
		// This runs last. It replaces the click listeners that initView set on ll_area, ll_filter,
		// ll_time and ll_category with type-specific ones. When no type matched, only ll_category
		// gets a new listener, and the others stay with onClick, which has no case for them.
		seleteListener();
	}

	private void addlistView() {
		listCtv.add(tv_area);
		listCtv.add(tv_category);
		listCtv.add(tv_filter);
		listCtv.add(tv_time);
	}

	/**
	 * Builds the two popups and wires the header clicks for the current type. ComPopWindowView
	 * serves the category and sort lists, job filters and all area menus. ListSelectPopWindow
	 * serves the price lists of types 2, 3, 4 and 5.
	 */
	private void seleteListener() {
		ll_head_layout.getLocationOnScreen(location);
		selectPopwindow = new ListSelectPopWindow(this);
		shop_sort_linearylayout = new ComPopWindowView(this);
		if ("ES".equals(type) || TYPE == 3) {

			shopListener();
		} else {
			if ("ZGZ".equals(type) || TYPE == 1) {

				jobListener();
			} else if ("JZ".equals(type) || TYPE == 4) {

				homeListener();
			} else if ("SWFW".equals(type) || TYPE == 5) {

				homeListener();
			} else if ("ZF".equals(type) || TYPE == 2) {

				retingListener();
			}
		}
		// The category header works the same for every type. It shows jobData, which
		// findJobCategory fills when its request returns.
		ll_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_category.setChecked(!tv_category.isChecked());
				shop_sort_linearylayout.setTag(tv_category);
				setCheckTv(tv_category);
				if (tv_category.isChecked()) {
					shop_sort_linearylayout.setData(jobData);
					shop_sort_linearylayout.showAsDropDown(selete_line);
				} else {
					shop_sort_linearylayout.dismiss();
				}
			}
		});
		// The popup's tag holds the header that opened it, and that header tells the callback
		// which filter field the picked text or index belongs in.
		shop_sort_linearylayout.setCallBack(new ComPopWindowView.OnClickCallBack() {

			@Override
			public void checkText(String str, int typeNum, int dexNum, int position) {

				CheckedTextView crTView = ((CheckedTextView) shop_sort_linearylayout.getTag());
				crTView.setText(str);
				// Types 3, 4 and 5 share reFreshHome. Types 2 and 1 handle their own fields below.
				if (TYPE == 3) {
					reFreshHome(str, typeNum, crTView);
				} else if (TYPE == 4) {
					reFreshHome(str, typeNum, crTView);
				} else if (TYPE == 5) {
					reFreshHome(str, typeNum, crTView);
				} else if (TYPE == 2) {
					if (crTView == tv_category) {
						CityToSecondActivity.this.position = str;
					} else if (crTView == tv_area) {
						// In the rental area menu, typeNum 0, 1 and any other value each clear the
						// fields of the other two cases, so only one kind of location filter is
						// sent. For example, typeNum 0 with dexNum 2 sends nearbyProduct "2" and
						// empty area, stop and line values.
						if (typeNum == 0) {
							nearbyProduct = dexNum + "";
							areaName = "";
							stopNames = "";
							lineUid="";
						} else if (typeNum == 1) {
							if ("全部".equals(str)) {
								areaName = "";
							} else {
								areaName = str;
							}
							nearbyProduct = "";
							stopNames = "";
							lineUid="";
						}else {
							stopNames = str;

							// contentNow is filled by jasonParseSubWay() once the line list arrives.
							// If it is still empty, only the stop name is sent.
							if(contentNow!=null&&!contentNow.isEmpty()) {
								lineUid = contentNow.get(dexNum).getLine_uid();
							}
							areaName="";
							nearbyProduct = "";
						}
					}
				} else if (TYPE == 1) {
					if (crTView == tv_category) {
						CityToSecondActivity.this.position = str;
					} else if (crTView == tv_area) {
						if ("全部".equals(str)) {
							areaName = "";
						} else {
							areaName = str;
						}
					} else if (crTView == tv_time) {
						// Job time and salary filters send the row index as a string. For example,
						// typeNum 3 becomes "3".
						publishTime = typeNum + "";
					} else if (crTView == tv_filter) {
						salaryRange = typeNum + "";
					}
				}

				// Every pick restarts the query with the spinner shown.
				swipeRefreshLayout.setRefreshing(true);
				findProductlist();
			}
		});
		// Closing the popup in any way unchecks the header it was opened from.
		shop_sort_linearylayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				CheckedTextView cTv = ((CheckedTextView) shop_sort_linearylayout.getTag());
				cTv.setChecked(false);
			}
		});

		// getView returns the header that was passed to setData, so the picked text replaces that
		// header's label.
		selectPopwindow.setFinishListener(new SelectItemLestener<String>() {

			@Override
			public void onItemClick(int index, String str, View view) {
				((CheckedTextView) selectPopwindow.getView()).setText(str);
				// The rental, grid, home-service and business types route price picks into
				// reFreshGoods. No other TYPE value changes a filter field here, although the
				// query still runs.
				if (TYPE == 3) {
					reFreshGoods(index, str);
				} else if (TYPE == 4) {
					reFreshGoods(index, str);
				} else if (TYPE == 5) {
					reFreshGoods(index, str);
				} else if (TYPE == 2) {
					reFreshGoods(index, str);
				}
				swipeRefreshLayout.setRefreshing(true);
				findProductlist();
			}
		});
		selectPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((CheckedTextView) selectPopwindow.getView()).setChecked(false);
			}
		});
	}

	/**
	 * Writes a pick from ComPopWindowView for types 3, 4 and 5. A category pick stores the text as
	 * position, and "全部" in the area menu clears areaName. A sort pick stores its row index. Picks
	 * from other headers change nothing.
	 */
	private void reFreshHome(String str, int typeNum, CheckedTextView crTView) {
		if (crTView == tv_category) {
			position = str;
		} else if (crTView == tv_area) {
			if ("全部".equals(str)) {
				areaName = "";
			} else {
				areaName = str;
			}
		} else if (crTView == tv_time) {
			sort = typeNum + "";
		}
	}

	/**
	 * index -1 marks a custom range written as "start-end", which must contain "-". For example,
	 * "100-500" gives stratPrice "100" and endPrice "500" and puts the fixed marker of the current
	 * type into its price field. "200-不限" gives an endPrice of "0". Any other index is a preset
	 * row.
	 */
	private void reFreshGoods(int index, String str) {
		if (index == -1) {
			String start = str.substring(0, str.indexOf("-"));
			String end = str.substring(str.indexOf("-") + 1, str.length());
			// "0-不限" is the unrestricted range, so all price fields go back to their defaults.
			if ("0".equals(start) && "不限".equals(end)) {
				stratPrice = "0";
				endPrice = "0";
				if (TYPE == 5) {
					businessService = "0";
				} else if (TYPE == 2) {
					charter = "0";
				} else {
					housewiferyPrice = "0";
				}
			} else {
				stratPrice = start;
				if ("不限".equals(end)) {
					endPrice = "0";
				} else {
					endPrice = end;
				}
				if (TYPE == 5) {
					businessService = "5";
				} else if (TYPE == 2) {
					charter = "9";
				} else {
					housewiferyPrice = "8";
				}
			}

		} else {
			// A preset pick sends its row index in the field of the current type, and the bounds
			// of an earlier custom range go back to their defaults.
			stratPrice = "0";
			endPrice = "0";
			// TYPE 5 uses businessService, TYPE 2 uses charter, and every other type uses
			// housewiferyPrice.
			if (TYPE == 5) {
				businessService = index + "";
			} else if (TYPE == 2) {
				charter = index + "";
			} else {
				housewiferyPrice = index + "";
			}
		}
	}

	/**
	 * For rentals, the area popup gets the three-level data: first-level labels, then their
	 * second-level lists, then the third-level items keyed by district or line.
	 */
	private void retingListener() {
		ll_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_area.setChecked(!tv_area.isChecked());
				shop_sort_linearylayout.setTag(tv_area);
				setCheckTv(tv_area);
				if (tv_area.isChecked()) {
					shop_sort_linearylayout.setData(proviceData, senData, thrData);
					shop_sort_linearylayout.showAsDropDown(selete_line);
				} else {
					shop_sort_linearylayout.dismiss();
				}
			}
		});
		// toggle() flips the check state just as setChecked(!isChecked()) does in the other
		// listeners.
		ll_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_filter.toggle();
				setCheckTv(tv_filter);
				if (tv_filter.isChecked()) {
					selectPopwindow.setData(payData, tv_filter);
					selectPopwindow.show(selete_line);
				} else {
					selectPopwindow.dismiss();
				}
			}
		});
	}

	/**
	 * Used by both types 4 and 5. The area menu has two levels, and the price list uses
	 * ListSelectPopWindow. No time header is wired, because initData hides it.
	 */
	private void homeListener() {
		ll_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_area.setChecked(!tv_area.isChecked());
				shop_sort_linearylayout.setTag(tv_area);
				setCheckTv(tv_area);
				if (tv_area.isChecked()) {
					shop_sort_linearylayout.setData(areaList, cityData);
					shop_sort_linearylayout.showAsDropDown(selete_line);
				} else {
					shop_sort_linearylayout.dismiss();
				}
			}
		});
		ll_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_filter.setChecked(!tv_filter.isChecked());
				setCheckTv(tv_filter);
				if (tv_filter.isChecked()) {
					selectPopwindow.setData(payData, tv_filter);
					selectPopwindow.show(selete_line);
				} else {
					selectPopwindow.dismiss();
				}
			}
		});
	}

	/**
	 * For jobs, all three headers use ComPopWindowView. Setting the tag on the salary header makes
	 * the callback store salaryRange rather than treating the pick as a price range.
	 */
	private void jobListener() {
		ll_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_area.setChecked(!tv_area.isChecked());
				shop_sort_linearylayout.setTag(tv_area);
				setCheckTv(tv_area);
				if (tv_area.isChecked()) {
					shop_sort_linearylayout.setData(areaList, cityData);
					shop_sort_linearylayout.showAsDropDown(selete_line);
				} else {
					shop_sort_linearylayout.dismiss();
				}
			}
		});
		ll_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_filter.setChecked(!tv_filter.isChecked());
				shop_sort_linearylayout.setTag(tv_filter);
				setCheckTv(tv_filter);
				if (tv_filter.isChecked()) {
					shop_sort_linearylayout.setData(payData);
					shop_sort_linearylayout.showAsDropDown(selete_line);
				} else {
					shop_sort_linearylayout.dismiss();
				}
			}
		});
		ll_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_time.setChecked(!tv_time.isChecked());
				shop_sort_linearylayout.setTag(tv_time);
				setCheckTv(tv_time);
				if (tv_time.isChecked()) {
					shop_sort_linearylayout.setData(timeData);
					shop_sort_linearylayout.showAsDropDown(selete_line);
				} else {
					shop_sort_linearylayout.dismiss();
				}
			}
		});
	}

	/**
	 * Unchecks each header except ctv and leaves ctv's own state alone, so at most the tapped
	 * header stays checked.
	 */
	private void setCheckTv(CheckedTextView ctv) {
		for (CheckedTextView ct : listCtv) {
			if (ctv == ct) {
				continue;
			}
			ct.setChecked(false);
		}
	}

	/**
	 * Used for the grid type. Both the area and sort headers use ComPopWindowView, while the price
	 * header uses ListSelectPopWindow with payData.
	 */
	private void shopListener() {
		ll_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_area.setChecked(!tv_area.isChecked());
				shop_sort_linearylayout.setTag(tv_area);
				setCheckTv(tv_area);
				if (tv_area.isChecked()) {
					shop_sort_linearylayout.setData(areaList, cityData);
					shop_sort_linearylayout.showAsDropDown(selete_line);
				} else {
					shop_sort_linearylayout.dismiss();
				}
			}
		});
		ll_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_filter.setChecked(!tv_filter.isChecked());
				setCheckTv(tv_filter);
				if (tv_filter.isChecked()) {
					selectPopwindow.setData(payData, tv_filter);
					selectPopwindow.show(selete_line);
				} else {
					selectPopwindow.dismiss();
				}
			}
		});
		ll_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_time.setChecked(!tv_time.isChecked());
				shop_sort_linearylayout.setTag(tv_time);
				setCheckTv(tv_time);
				if (tv_time.isChecked()) {
					shop_sort_linearylayout.setData(timeData);
					shop_sort_linearylayout.showAsDropDown(selete_line);
				} else {
					shop_sort_linearylayout.dismiss();
				}
			}
		});
	}

	/**
	 * Each loader of this kind appends to payData or timeData, so a second call would list every
	 * option twice. initData calls exactly one of them.
	 */
	private void seleteBusinessData() {
		findLocationList();
		findJobCategory();
		findBusinessPayList();
	}

	private void findBusinessPayList() {
		String[] pay = getResources().getStringArray(R.array.job_business_selet);
		for (String str : pay) {
			payData.add(str);
		}
	}

	private void seleteHomeData() {
		findLocationList();
		findJobCategory();
		findShopPayList();
	}

	private void seleteShopData() {
		findLocationList();
		findJobCategory();
		findShopPayList();
		findSortList();
	}

	private void findSortList() {
		String[] sort = getResources().getStringArray(R.array.job_shopsort_selet);
		for (String str : sort) {
			timeData.add(str);
		}
	}

	private void findShopPayList() {
		String[] pay = getResources().getStringArray(R.array.job_shoppay_selet);
		for (String str : pay) {
			payData.add(str);
		}
	}

	private void seleteReting() {
		findAddressList();
		findJobCategory();
		findRePayList();
	}

	private void findRePayList() {
		String[] pay = getResources().getStringArray(R.array.job_repay_selet);
		for (String str : pay) {
			payData.add(str);
		}
	}

	/**
	 * The order matters. "附近" and "区域" are added first, and jasonParseSubWay appends "地铁" only
	 * when the line list for the saved city arrives. The first-level order is therefore nearby,
	 * district, then subway.
	 */
	private void findAddressList() {
		proviceData.add("附近");
		proviceData.add("区域");
		nearbyData();
		findLocationList();
		subWayData();
	}

	/**
	 * The background step stores the list in cityList and returns null for an empty list, so
	 * onPostExecute skips parsing.
	 */
	private void subWayData() {

		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String network) {
				if (result != null) {
					// The line list is parsed here on the UI thread. jasonParseSubWay() also fills
					// proviceData, senData and thrData as a side effect.
					areaData.putAll(jasonParseSubWay((List<SubWay>) result));
				}
			}

			@Override
			public Serializable doInBackground(String network) {
				cityList = RequestCity.getInstance().findSubWayList();
				if (cityList != null && cityList.size() > 0) {
					return cityList;
				}
				return null;
			}
		});
	}

	/**
	 * Runs on the UI thread. It keeps only the entry whose city name equals the saved name
	 * after subStringLast with "市". jasonParse() compares the unchanged saved name instead.
	 */
	private Map<String, ArrayList<String>> jasonParseSubWay(List<SubWay> cityList2) {
		// Each line of the matching city maps its name to the names of its stops, in both the
		// returned map and thrData. The line names, in order, become the second level under "地铁".
		Map<String, ArrayList<String>> jsonSubWayBean = new LinkedHashMap<>();
		ArrayList<String> tplist = new ArrayList<>();
		for (int j = 0; j < cityList2.size(); j++) {
			List<SubWay.ContentBean> sub = cityList2.get(j).getContent();
			String containCity=StringUtil.subStringLast(CitySave.getInstance().getCityName(), "市");
			if (containCity.equals(cityList2.get(j).getCityname())) {
				contentNow = cityList2.get(j).getContent();
				for (int i = 0; i < sub.size(); i++) {
					List<SubWay.ContentBean.StopsBean> stop = sub.get(i).getStops();
					ArrayList<String> tp = new ArrayList<>();
					for (SubWay.ContentBean.StopsBean lg : stop) {
						tp.add(lg.getName());
					}
					jsonSubWayBean.put(sub.get(i).getLine_name(), tp);
					thrData.put(sub.get(i).getLine_name(), tp);
					tplist.add(sub.get(i).getLine_name());
				}
				proviceData.add("地铁");
				senData.put("地铁", tplist);
			}
		}
		return jsonSubWayBean;
	}

	/**
	 * Holds the fixed second-level choices for "附近". Row 0 is "不限", and its index is what the
	 * callback stores as nearbyProduct.
	 */
	private void nearbyData() {
		ArrayList<String> nlist = new ArrayList<>();
		nlist.add("不限");
		nlist.add("1000m以内");
		nlist.add("3000m以内");
		nlist.add("5000m以内");
		senData.put("附近", nlist);
	}

	private void seleteJobData() {
		findLocationList();
		findJobCategory();
		findPaylist();
		findTimeList();
	}

	private void findTimeList() {
		String[] pay = getResources().getStringArray(R.array.job_time_selet);
		for (String str : pay) {
			timeData.add(str);
		}
	}

	private void findPaylist() {
		String[] pay = getResources().getStringArray(R.array.job_compensation_selet);
		for (String str : pay) {
			payData.add(str);
		}
	}

	/**
	 * Asks for the subcategories of the current TYPE and reads only the first DataBean. "不限" is
	 * prepended, so row 0 means no restriction. A null result leaves jobData empty.
	 */
	private void findJobCategory() {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String network) {
				return RequestCity.getInstance().selectTcProductType(TYPE + "");
			}

			@Override
			public void onPostExecute(Serializable result, String network) {

				if (result != null) {
					Category category = (Category) result;
					List<Category.DataBean.SubTcProductTypesBean> li = category.getData().get(0).getSubTcProductTypes();
					jobData.add("不限");
					for (Category.DataBean.SubTcProductTypesBean fl : li) {
						jobData.add(fl.getClassname());
					}
				}
			}
		});
	}

	/**
	 * Shows the keyword tag only when a keyword exists. It then fetches the first 10
	 * recommendations for the saved city and type.
	 */
	private void setRecommandList() {
		if (!TextUtils.isEmpty(keyWords)) {
			tv_tag.setText(keyWords);
		} else {
			tv_tag.setVisibility(View.GONE);
		}
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String network) {
				String name = CitySave.getInstance().getCityName();
				return RequestCity.getInstance().findRecommandlist(1, 10, TYPE, name);
			}

			@Override
			public void onPostExecute(Serializable result, String network) {
				if (result == null) {
					return;
				}
				Recommand recommand = (Recommand) result;
				if (recommand.getStatus() == 0) {
					List<Recommand.DataBean> dataBean = recommand.getData();

					if (dataBean != null) {
						recommend_ll.setData(dataBean);
					}
				} else {
					ToastUtil.show(recommand.getInfo());
				}
				// This check also runs after a non-zero status, so the block is hidden whenever
				// the recommendation list holds no rows.
				if (recommend_ll.getAdapter().getCount() <= 0) {
					((LinearLayout) findViewById(R.id.ll_content)).setVisibility(View.GONE);
				} else {
					((LinearLayout) findViewById(R.id.ll_content)).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void findProductlist() {// 根据条件查询列表
		// seq and page are captured at call time, so a later refresh or load-more cannot change
		// which page this request reports. The filter fields are read later, on the background
		// thread.
		final int seq = ++requestSeq;
		final int page = pageNum;
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String network) {
				name = CitySave.getInstance().getCityName();
				String userName = BaseApplication.getUserInfo().getUsername();
				if (TextUtils.isEmpty(userName)) {
					userName = "";
				}
				// Every filter field goes out on every request with a page size of 20, so a field
				// left over from an earlier pick still applies.
				Serializable result = RequestCity.getInstance().findRecommandParamsList("pageNum", page + "", "pageSize", 20 + "", "type", TYPE + "", //
						"cityName", name + "", "keyWord", keyWords + "", "charter", charter + "", //
						"stratPrice", stratPrice + "", "endPrice", endPrice + "", "housewiferyPrice", housewiferyPrice + "",//
						"businessService", businessService + "", "sort", sort + "", "salaryRange", salaryRange + "",//
						"publishTime", publishTime + "", "position", position + "", "areaName", areaName + "", //
						"nearbyProduct", nearbyProduct + "", "username", userName + "",//
						"stopNames", stopNames + "", "lineUid", lineUid + "");
				return result;
			}

			@Override
			public void onPostExecute(Serializable result, String network) {
				// Only the latest request's result is applied.
				if (seq != requestSeq) {
					return;
				}
				// A null result only stops the spinner, and the rows already shown stay.
				if (result == null) {
					swipeRefreshLayout.setRefreshing(false);
					return;
				}
				int counts = 0;
				Recommand recommand = (Recommand) result;
				if (recommand.getStatus() == 0) {
					// The server signals "no data" through this info text. The list is emptied,
					// the no-data view replaces the list, and loading more is turned off.
					if (recommand.getInfo().equals("暂无符合条件的数据")) {// 暂无符合数据时
						if (!TextUtils.isEmpty(keyWords) && TYPE == 0) {// 根据关键词搜索后
							ll_head_layout.setVisibility(View.GONE);
							tv_tag.setVisibility(View.GONE);
						}
						swipeRefreshLayout.setVisibility(View.GONE);
						search_no_data.setVisibility(View.VISIBLE);
                        if(listProduct!=null) {
                            listProduct.clear();
                        }
						swipeRefreshLayout.setLoadingMore(false);
						if (gAdapter != null) {
							gAdapter.updateAdapter(listProduct);
						} else {
							lAdapter.updateAdapter(listProduct);
						}
					} else {
						swipeRefreshLayout.setVisibility(View.VISIBLE);
						search_no_data.setVisibility(View.GONE);
						List<Recommand.DataBean> dataBean = recommand.getData(); // 列表数据是否为空
						if (dataBean != null) {
							// Page 1 replaces the rows, and later pages append. The adapter gets
							// the whole accumulated list each time.
							if (page == 1) {
								listProduct.clear();
							}
							listProduct.addAll(dataBean);
							if (gAdapter != null) {
								gAdapter.updateAdapter(listProduct);
								counts = gAdapter.getItemCount();
							} else {
								lAdapter.updateAdapter(listProduct);
								counts = lAdapter.getItemCount();
							}
						}
						// Decides whether loading more stays on. With a total of 40 and 40 rows
						// held, an empty page 2 shows the "no more" toast. A page with 15 rows,
						// fewer than 20, turns loading off quietly. A full page of 20 keeps it on.
						if (counts >= recommand.getTotal() && page != 1 && (dataBean == null || dataBean.isEmpty())) {
							ToastUtil.show("没有更多的数据了");
							swipeRefreshLayout.setLoadingMore(false);
						} else if (dataBean != null && dataBean.size() < 20) {
							swipeRefreshLayout.setLoadingMore(false);
						} else {
							swipeRefreshLayout.setLoadingMore(true);
						}
						// This branch reads lAdapter. initData creates lAdapter whenever it leaves
						// TYPE at 0. On the first page of a keyword search, the result count line
						// replaces the filter header and the tag.
						if (!TextUtils.isEmpty(keyWords) && TYPE == 0 && page == 1) {// 根据关键词搜索后
							jieguo_tv_count.setText("在“" + keyWords + "”下共" + recommand.getTotal() + "条搜索信息");
							if (lAdapter.getItemCount() > 0){
								jieguo_rl.setVisibility(View.VISIBLE);
							}
							ll_head_layout.setVisibility(View.GONE);
							tv_tag.setVisibility(View.GONE);
						}
					}
				} else {
					ToastUtil.show(recommand.getInfo());
				}
				// The spinner stops for every non-null result, including a non-zero status, which
				// only shows the server's info text.
				swipeRefreshLayout.setRefreshing(false);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.old_rl_Back:
			this.finish();
			break;
		case R.id.tvSearch:
			if (LoginUtils.judgeLoginStatusDialog(this) == 1) {// 判断登录状态
				LoginActivity.invoke(this);
				return;
			}
			Intent intent = new Intent(this, ClassiFied.class);
			intent.putExtra("type", TYPE);
			intent.putExtra("is", 1);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Fetches the district list in the background. jasonParse() then builds the menu on the UI
	 * thread and also fills areaList, thrData and senData as it runs.
	 */
	private void findLocationList() {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public void onPostExecute(Serializable result, String network) {
				if (result != null) {
					cityData.putAll(jasonParse((List<Province>) result));
				}
			}

			@Override
			public Serializable doInBackground(String network) {
				// The list is copied into an ArrayList so it can be returned as Serializable. A
				// null or empty list returns null, and onPostExecute then does nothing.
				List<Province> list = RequestCity.getInstance().findCityList();
				if (list == null) {
					return null;
				}
				if (list != null && list.size() > 0) {
					return new ArrayList<Province>(list);
				}
				return null;
			}
		});

	}

	/**
	 * Matches the saved city name exactly. For each district of that city, it collects the
	 * sub-area names of all its children into one list. areaList and listTo get the district
	 * names. senData's "区域" entry is set even when no city matches, and it is empty in that case.
	 */
	private Map<String, ArrayList<String>> jasonParse(List<Province> list) {

		Map<String, ArrayList<String>> jsonBean = new LinkedHashMap<>();
		ArrayList<String> listTo = new ArrayList<>();
		for (int j = 0; j < list.size(); j++) {
			List<City> sub = list.get(j).getChildren();
			for (int i = 0; i < sub.size(); i++) {
				String cName = sub.get(i).getName();
				if (CitySave.getInstance().getCityName().equals(cName)) {
					for (Area area : sub.get(i).getChildren()) {
						areaList.add(area.getName());
						List<Area.Country> sub2 = area.getChildren();
						ArrayList<String> tplist = new ArrayList<>();
						listTo.add(area.getName());
						for (Area.Country s : sub2) {
							List<Area.Country.ContentBean.SubBean> tp = s.getContent().getSub();
							for (Area.Country.ContentBean.SubBean st : tp) {
								tplist.add(st.getArea_name());
							}
						}
						jsonBean.put(area.getName(), tplist);
						thrData.put(area.getName(), tplist);
					}
				}
			}
		}
		senData.put("区域", listTo);
		return jsonBean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 17 with RESULT_OK is handled. The returned type replaces TYPE, the
		// header row that a keyword search may have hidden comes back, and the list reloads with
		// the new type.
		if (requestCode == 17 && resultCode == RESULT_OK) {
			TYPE = data.getIntExtra("type", 0);
			swipeRefreshLayout.setRefreshing(true);
			ll_head_layout.setVisibility(View.VISIBLE);
			findProductlist();
		}
	}

    /**
     * Starts the screen with a string type code and no keyword. TYPE starts at 0, and initData
     * derives it from the string.
     */
    public static void invoke(Activity activity, String strType) {
        Intent intent=new Intent(activity,CityToSecondActivity.class);
        intent.putExtra("strType",strType);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen with a keyword and an integer type. A null keyword becomes "" in initView.
     */
    public static void invoke(Activity activity, String keyWords, int intType) {
        Intent intent=new Intent(activity,CityToSecondActivity.class);
        intent.putExtra("keyWords",keyWords);
        intent.putExtra("intType",intType);
        activity.startActivity(intent);
    }
}
