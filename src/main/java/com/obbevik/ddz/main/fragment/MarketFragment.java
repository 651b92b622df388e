/*
 * Shows the marketing categories in one list and the items of the chosen category in a paged list
 * below it. onCreate puts a Bearer Authorization header, built from the stored "JWT" value, into
 * OkGo's common headers and then asks for the categories. When they arrive, the first one is
 * chosen and its first page of items is requested. A category tap or a pull to load more calls
 * getMarket again with the shared page, category_id and limit fields, and its callback either
 * replaces or extends the item list depending on page. Every request is tagged with the fragment,
 * so a category change and onDestroy can cancel whatever is still running.
 */
package com.obbevik.ddz.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.data.MarketCategoryData;
import com.obbevik.ddz.main.data.MarketDataResponse;
import com.obbevik.ddz.tool.Contants;
import com.obbevik.ddz.tool.JsonCallback;
import com.obbevik.ddz.tool.LzyResponse;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class MarketFragment extends Fragment {
    /**
     * Adapter for the categories; initView creates it and the getCategory reply fills it.
     */
    private CategoryAdapter categoryAdapter;
    private MarketAdapter marketAdapter;
    private RecyclerView ryCategory;
    private RecyclerView ryList;

    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page number sent with every item request; 1 means the reply replaces the list,
     * higher values mean it is appended.
     */
    private int page = 1;
    /**
     * Copied from the chosen category's type on each selection.
     */
    private int type = 1;
    /**
     * Id of the chosen category, placed in the item URL path; it stays -1 until a category has
     * been chosen.
     */
    private int category_id = -1;
    /**
     * Page size sent as the "limit" query parameter.
     */
    private int limit = 15;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        initView(view);
        // A view made again for a fragment that lived on (pager or back stack) has empty adapters,
        // so the lists are fetched again.
        if (category_id != -1) getCategory();
        return view;

    }

    private void initView(View view) {
        ryCategory = view.findViewById(R.id.ryCategory);
        ryList = view.findViewById(R.id.ryList);


        // Made with -1, the same value category_id holds before any category is chosen.
        categoryAdapter = new CategoryAdapter(-1);
        ryCategory.setAdapter(categoryAdapter);
        marketAdapter = new MarketAdapter();
        ryList.setAdapter(marketAdapter);
        smartRefreshLayout = view.findViewById(R.id.sml_home);

        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MarketCategoryData item = categoryAdapter.getItem(position);
                type = item.type;
                category_id = item.id;
                categoryAdapter.setId(item.id);
                // Back to page 1 so the reply replaces the previous category's items instead of
                // being appended to them.
                page = 1;
                // A load-more still running for the previous category must not land in this list.
                OkGo.getInstance().cancelTag(MarketFragment.this);
                getMarket();

            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. onSuccess steps it back if that page
                // comes back empty, and onError if the request fails.
                page++;
                getMarket();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so the first item request, made after the category reply, starts from page 1.
        page = 1;
        initData();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every category and item request still tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
    }

    private void initData() {
        HttpHeaders headers = new HttpHeaders();
        // The token is read on each onCreate and goes into OkGo's common headers, so it is sent
        // with every later OkGo request in the app, not only this fragment's.
        headers.put("Authorization",String.format("Bearer %s", SPStaticUtils.getString("JWT")));
        OkGo.getInstance().addCommonHeaders(headers);
        getCategory();
    }

    /**
     * Asks for the category list; a null, missing or empty list leaves the selection and item list
     * as they are and requests no items.
     */
    private void getCategory() {
        OkGo.<LzyResponse<List<MarketCategoryData>>> get(Contants.BASE_URL + "/discovery/marketing/category")
                .tag(this)
                .execute(new JsonCallback<LzyResponse<List<MarketCategoryData>>>() {

                    @Override
                    public void onSuccess(Response<LzyResponse<List<MarketCategoryData>>> response) {
                        LzyResponse<List<MarketCategoryData>> body = response.body();
                        if (body != null) {
                            List<MarketCategoryData> data = body.data;
                            if (data != null) {
                                if (data.size() > 0) {
                                    // The first category becomes the selected one, and its type
                                    // and id feed the item request made next.
                                    categoryAdapter.setId(data.get(0).id,data);
                                    ryCategory.scrollToPosition(0);
                                    type = data.get(0).type;
                                    category_id = data.get(0).id;
                                    getMarket();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MarketCategoryData>>> response) {
                        super.onError(response);
                    }
                });
    }

    private void getMarket() {
        // The chosen category id goes in the path, and page and limit go in as query parameters,
        // so the reply depends on the field values at the moment of the call.
        OkGo.<LzyResponse<MarketDataResponse>> get(Contants.BASE_URL + "/discovery/marketing/" +category_id)
                .params("page", page)
                .params("limit", limit)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<MarketDataResponse>>() {


                    @Override
                    public void onSuccess(Response<LzyResponse<MarketDataResponse>> response) {
                        LzyResponse<MarketDataResponse> body = response.body();
                        if (body != null) {
                            MarketDataResponse data = body.data;
                            if (data != null) {
                                if (data.list != null) {
                                    // Logs the received list as JSON for debugging.
                                    LogUtils.d("列表数据", new Gson().toJson(data.list).toString());
                                    // Page 1 replaces the whole list. A later page is appended, or
                                    // if it is empty the increment from onLoadMore is undone: with
                                    // page at 3 and no rows, page goes back to 2 and the next
                                    // load-more asks for 3 again.
                                    if (page == 1) {
                                        marketAdapter.setList(data.list);
                                    } else {
                                        if (data.list.size() > 0) {
                                            marketAdapter.addData(data.list);
                                        } else {
                                            page--;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<MarketDataResponse>> response) {
                        super.onError(response);
                        // A failed load-more undoes its increment, so the next one asks for that
                        // page again.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish follows both success and error, so the load-more indicator
                        // stops in either case.
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }



}
