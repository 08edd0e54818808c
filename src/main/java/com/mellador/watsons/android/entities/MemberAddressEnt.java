/*
 * A member's delivery address as nine strings that can be passed between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR reads them back by
 * position into the constructor, so the two orders must match. Only is_default can change after
 * construction, through its setter.
 */
package com.mellador.watsons.android.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会员收货地址
 */
public class MemberAddressEnt implements Parcelable {
	private String address_id;
	private String wtc_card_no;
	private String province;
	private String city;
	private String district;
	private String address;
	private String cust_name;
	private String phone_no;
	private String is_default;

	public MemberAddressEnt(String address_id, String wtc_card_no, String province, String city,
			String district, String address, String cust_name, String phone_no, String is_default){
		this.address_id = address_id;
		this.wtc_card_no = wtc_card_no;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		this.cust_name = cust_name;
		this.phone_no = phone_no;
		this.is_default = is_default;
	}

	/**
	 * Reads nine strings in the order writeToParcel wrote them: id, card number, province, city,
	 * district, address, name, phone and default flag. Adding, removing or reordering a field
	 * means changing both places, or values land in the wrong fields.
	 */
	public static final Parcelable.Creator<MemberAddressEnt> CREATOR = new Parcelable.Creator<MemberAddressEnt>() {
		public MemberAddressEnt createFromParcel(Parcel in) {
			return new MemberAddressEnt(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString());
		}

		public MemberAddressEnt[] newArray(int size) {
			return new MemberAddressEnt[size];
		}
	};

	/**
	 * Zero because the parcel holds only strings and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address_id);
		dest.writeString(wtc_card_no);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
		dest.writeString(address);
		dest.writeString(cust_name);
		dest.writeString(phone_no);
		dest.writeString(is_default);
	}

	public String getAddress_id() {
		return address_id;
	}

	public String getWtc_card_no() {
		return wtc_card_no;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getCust_name() {
		return cust_name;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
