/*
 * Product record that Android can pass between components as a Parcelable, carrying eight strings
 * including goodsid. writeToParcel writes imageurl, name, jiage, pinpai, xinhao, seller, describe
 * and goodsid in that order, and CREATOR.createFromParcel reads them back in the same order into
 * an object from the empty constructor. Goods objects also fill the data list of Dingdanjilu,
 * which writes them through writeList.
 */
package com.ixritra.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods implements Parcelable{
	private String goodsid ;
	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	private String imageurl ; // 商品图片地址
	private String name ;     // 商品名称
	private String jiage;
	private String pinpai;
	private String xinhao;
	private String seller;
	private String describe;
	public String getJiage() {
		return jiage;
	}

	/**
	 * getXinhao and getxinhao below both return the same xinhao field, so either name reaches the
	 * one value.
	 */
	public String getXinhao() {
		return xinhao;
	}

	public Goods(String imageurl, String name, String jiage, String pinpai,
			String xinhao, String seller, String describe,String goodsid) {
		super();
		this.imageurl = imageurl;
		this.name = name;
		this.jiage = jiage;
		this.pinpai = pinpai;
		this.xinhao = xinhao;
		this.seller = seller;
		this.describe = describe;
		this.goodsid=goodsid;
	}

	/**
	 * Leaves every field null; CREATOR needs it so it can fill the fields one by one from the
	 * Parcel.
	 */
	public Goods() {
	}
	
	public String getImageurl() {
		return imageurl;
	}

	public String getName() {
		return name;
	}

	public String getPinpai() {
		return pinpai;
	}

	public String getxinhao() {
		return xinhao;
	}

	public String getSeller() {
		return seller;
	}

	public String getDescribe() {
		return describe;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setJiage(String jiage) {
		this.jiage = jiage;
	}

	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
	}

	public void setXinhao(String xinhao) {
		this.xinhao = xinhao;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Goods> CREATOR = new Creator<Goods>() {
		@Override
		public Goods[] newArray(int size) {
			return null;
		}

		@Override
		public Goods createFromParcel(Parcel source) {
			Goods goods = new Goods();
			goods.imageurl = source.readString();
			goods.name = source.readString();
			goods.jiage=source.readString();
			goods.pinpai=source.readString();
			goods.xinhao=source.readString();
			goods.seller=source.readString();
			goods.describe=source.readString();
			// goodsid is read last because writeToParcel writes it last, even though it is the
			// first field declared.
			goods.goodsid=source.readString();
			return goods;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageurl);
		dest.writeString(name);
		dest.writeString(jiage);
		dest.writeString(pinpai);
		dest.writeString(xinhao);
		dest.writeString(seller);
		dest.writeString(describe);
		dest.writeString(goodsid);
	}
}
