/*
 * Names the dictionary categories as plain constants; the code shown attaches no values or
 * behavior to them.
 */
package com.evleza.commons.helper.bean;

public enum DicEnum {
	Gender, House, Marriage, HaveChildren, WantChildren, Drinking, Smoking, Religion, Education, Income, Nationality, Astrology, AnimalSign, BodyType, Occupation, Industry, BloodType, NewIncome, NewHouse, NewEducation, OnlyChildren, NewOccupation;
}
