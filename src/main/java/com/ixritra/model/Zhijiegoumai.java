/*
 * Holds seven strings describing one item and implements Parcelable, so an instance can be placed
 * in an Intent or Bundle. writeToParcel writes the fields one after another. CREATOR rebuilds a
 * fresh object through the no-argument constructor and the setters, reading the values back in
 * that same order.
 */
package com.ixritra.model;

import android.os.Parcel;
import android.os.Parcelable;

//直接购买
public class Zhijiegoumai implements Parcelable{
	String imageUrl ;
	String miaoshu;
	String dizhi;
	String phone;
	String name;
	String haopinlv;
	String huopinId;
	public Zhijiegoumai(String imageUrl, String miaoshu, String dizhi,
			String phone, String name, String haopinlv, String huopinId) {
		this.imageUrl = imageUrl;
		this.miaoshu = miaoshu;
		this.dizhi = dizhi;
		this.phone = phone;
		this.name = name;
		this.haopinlv = haopinlv;
		this.huopinId = huopinId;
	}
	
	/**
	 * Left empty for CREATOR, which fills every field through the setters after construction.
	 */
	public Zhijiegoumai() {

	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getMiaoshu() {
		return miaoshu;
	}
	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}
	public String getDizhi() {
		return dizhi;
	}
	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHaopinlv() {
		return haopinlv;
	}
	public void setHaopinlv(String haopinlv) {
		this.haopinlv = haopinlv;
	}
	public String getHuopinId() {
		return huopinId;
	}
	public void setHuopinId(String huopinId) {
		this.huopinId = huopinId;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors, which matches the code
		// because only strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(miaoshu);
		dest.writeString(dizhi);
		dest.writeString(phone);
		dest.writeString(name);
		dest.writeString(haopinlv);
		dest.writeString(huopinId);
	}
	public static final Parcelable.Creator<Zhijiegoumai> CREATOR = new Creator<Zhijiegoumai>() {
		
		@Override
		public Zhijiegoumai[] newArray(int size) {
			return null;
		}
		
		@Override
		public Zhijiegoumai createFromParcel(Parcel source) {
			// Reads in the same order as writeToParcel: imageUrl, miaoshu, dizhi, phone, name,
			// haopinlv, huopinId.
			Zhijiegoumai zhijiegoumai = new Zhijiegoumai() ;
			zhijiegoumai.setImageUrl(source.readString());
			zhijiegoumai.setMiaoshu(source.readString());
			zhijiegoumai.setDizhi(source.readString());
			zhijiegoumai.setPhone(source.readString());
			zhijiegoumai.setName(source.readString());
			zhijiegoumai.setHaopinlv(source.readString());
			zhijiegoumai.setHuopinId(source.readString());
			return zhijiegoumai;
		}
	};
	
	
}
