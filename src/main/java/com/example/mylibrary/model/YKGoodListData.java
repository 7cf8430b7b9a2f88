package com.example.mylibrary.model;

import java.util.List;

/**
 * The data of the YK goods calls: the categories, a page of goods, or one goods' detail.
 */
public class YKGoodListData {

    private List<YKGoodsCategory> goodsCategorys;
    private GoodsListPage goodsListPage;
    private YKGoods goodsDetail;

    public List<YKGoodsCategory> getGoodsCategorys() {
        return goodsCategorys;
    }

    public GoodsListPage getGoodsListPage() {
        return goodsListPage;
    }

    public YKGoods getGoodsDetail() {
        return goodsDetail;
    }

    public static class GoodsListPage {

        private List<YKGoods> data;

        public List<YKGoods> getData() {
            return data;
        }
    }
}
