/*
 * Order record that Android can pass between components as a Parcelable: five strings, a list of
 * Goods, a goodsid string and a list of strings. writeToParcel writes the fields in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order into an object made by the empty
 * constructor. Because of this, the two methods must be changed together. The main constructor
 * sets all eight fields at once, and getters and setters expose each one.
 */
package com.ixritra.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Dingdanjilu implements Parcelable {
	private String goodsid;
	public String getGoodsid() {
		return goodsid;
	}

	private String imageurl ;
	private String leibie ;
	private String jiage ;
	private String tjDate ;
	private String ddzt ;
	public Dingdanjilu(String imageurl, String leibie, String jiage,
			String tjDate, String ddzt,List<Goods> data,String goodsid,List<String> feiwuwenzi) {
		super();
		this.imageurl = imageurl;
		this.leibie = leibie;
		this.jiage = jiage;
		this.tjDate = tjDate;
		this.ddzt = ddzt;
		this.data = data;
		this.goodsid=goodsid;
		this.feiwuwenzi = feiwuwenzi;
	}
	 public String getDdzt() {
		return ddzt;
	}
	public void setDdzt(String ddzt) {
		this.ddzt = ddzt;
	}
	public String getTjDate() {
		return tjDate;
	}
	public void setTjDate(String tjDate) {
		this.tjDate = tjDate;
	}
	/**
	 * The constructor and setData store the list reference itself, so later changes to the
	 * caller's list are seen through getData.
	 */
	private List<Goods> data;
	
	private List<String> feiwuwenzi;
	
	public List<String> getFeiwuwenzi() {
		return feiwuwenzi;
	}
	public void setFeiwuwenzi(List<String> feiwuwenzi) {
		this.feiwuwenzi = feiwuwenzi;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getLeibie() {
		return leibie;
	}
	public void setLeibie(String leibie) {
		this.leibie = leibie;
	}
	public String getJiage() {
		return jiage;
	}
	public void setJiage(String jiage) {
		this.jiage = jiage;
	}
	public List<Goods> getData() {
		return data;
	}
	public void setData(List<Goods> data) {
		this.data = data;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public static final Creator<Dingdanjilu> CREATOR = new Creator<Dingdanjilu>() {
		@Override
		public Dingdanjilu[] newArray(int size) {
			return null;
		}

		@Override
		public Dingdanjilu createFromParcel(Parcel source) {
			// Starts from the no-argument constructor and then assigns the private fields
			// directly, which the nested class is allowed to do.
			Dingdanjilu dingdanjilu = new Dingdanjilu();
			dingdanjilu.imageurl = source.readString();
			dingdanjilu.leibie = source.readString();
			dingdanjilu.jiage = source.readString();
			dingdanjilu.tjDate = source.readString();
			dingdanjilu.ddzt = source.readString();
			// Read in the sixth slot, where writeToParcel wrote data, between ddzt and goodsid;
			// reading out of order would shift every value after it.
			dingdanjilu.data=source.readArrayList(Dingdanjilu.class.getClassLoader());
			dingdanjilu.goodsid=source.readString();
			dingdanjilu.feiwuwenzi=source.readArrayList(Dingdanjilu.class.getClassLoader());
			return dingdanjilu;
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}

	public Dingdanjilu() {}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageurl);
		dest.writeString(leibie);
		dest.writeString(jiage);
		dest.writeString(tjDate);
		dest.writeString(ddzt);
		dest.writeList(data);
		dest.writeString(goodsid);
		dest.writeList(feiwuwenzi);
	}
}
