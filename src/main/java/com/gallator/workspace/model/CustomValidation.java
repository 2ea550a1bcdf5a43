/*
 * Carries one validation entry, made of four strings and three ints, across an Android Parcel. The
 * protected Parcel constructor reads the fields in the same order writeToParcel writes them.
 * CREATOR is how the framework rebuilds an instance.
 */
package com.gallator.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomValidation implements Parcelable {

	/**
	 * Reads columnName, formControl, formControlOrigin, inputValue, origin, validation and
	 * validationMessage in that order, alternating readString and readInt exactly as the writes
	 * do. Declaring this constructor above the fields is legal because instance fields are in
	 * scope anywhere in the class. As the only constructor, it leaves no implicit no-argument one.
	 */
	protected CustomValidation(Parcel in) {
		columnName = in.readString();
		formControl = in.readString();
		formControlOrigin = in.readInt();
		inputValue = in.readString();
		origin = in.readInt();
		validation = in.readInt();
		validationMessage = in.readString();
	}


	private String columnName;
	private String formControl;
	/**
	 * formControlOrigin, origin and validation are stored as raw ints with no range check. Any
	 * value, including negatives, round-trips unchanged through writeInt/readInt.
	 */
	private int formControlOrigin;
	private String inputValue;
	private int origin;
	private int validation;
	private String validationMessage;


	public static final Creator<CustomValidation> CREATOR = new Creator<CustomValidation>() {
		@Override
		public CustomValidation createFromParcel(Parcel in) {
			return new CustomValidation(in);
		}

		@Override
		public CustomValidation[] newArray(int size) {
			return new CustomValidation[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A reordering or type change here must be mirrored in the Parcel constructor. Otherwise, for
	 * example, formControlOrigin would be read from string bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(columnName);
		dest.writeString(formControl);
		dest.writeInt(formControlOrigin);
		dest.writeString(inputValue);
		dest.writeInt(origin);
		dest.writeInt(validation);
		dest.writeString(validationMessage);
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getFormControl() {
		return formControl;
	}

	public void setFormControl(String formControl) {
		this.formControl = formControl;
	}

	public int getFormControlOrigin() {
		return formControlOrigin;
	}

	public void setFormControlOrigin(int formControlOrigin) {
		this.formControlOrigin = formControlOrigin;
	}

	public String getInputValue() {
		return inputValue;
	}

	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int getValidation() {
		return validation;
	}

	public void setValidation(int validation) {
		this.validation = validation;
	}

	public String getValidationMessage() {
		return validationMessage;
	}

	public void setValidationMessage(String validationMessage) {
		this.validationMessage = validationMessage;
	}
}
