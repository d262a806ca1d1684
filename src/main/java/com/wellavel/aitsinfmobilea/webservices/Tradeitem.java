/*
 * Plain bean for a trade item: every attribute, including weights, temperatures, humidity and
 * dimensions, is kept as an unparsed String, and each accessor only reads or writes one field with
 * no validation. A few accessors go by a name other than their field's, and many fields have no
 * accessor at all, so callers must use the accessor names below rather than the field names.
 */
package com.wellavel.aitsinfmobilea.webservices;

public class Tradeitem
{
  private String fname;
  private String cc;
  private String ggr;
  private String brand;
  private String subbrand;
  private String variant;
  private String gtin;
  /**
   * Reached only through getComposition and setComposition; no accessor carries the field's own
   * name.
   */
  private String consist;
  /**
   * No getter or setter is declared for consistIngr, nor for genericIngr further down.
   */
  private String consistIngr;
  /**
   * Held as text, so a quantity is never checked to be numeric or positive.
   */
  private String count;
  /**
   * Read and written through getTerm and setTerm.
   */
  private String termOfUse;
  /**
   * Read and written through getAdditional and setAdditional.
   */
  private String additionalInfo;
  private String provider;
  private String manufacturer;
  private String nutritionalValue;
  private String calorificValue;
  /**
   * Temperature and humidity bounds are separate strings; nothing here checks that a minimum is at
   * most its maximum.
   */
  private String minStorageTemp;
  private String maxStorageTemp;
  private String minHum;
  private String maxHum;
  private String weightNet;
  private String weightBrut;
  private String storageConditions;
  private String genericIngr;
  private String length;
  private String width;
  private String height;
  private String diam;
  /**
   * From environment through dctc, and again from lowLevelProductsCount to the end of the list, no
   * accessor is declared in this class.
   */
  private String environment;
  private String dietallergen;
  private String cctc;
  private String sgrtc;
  private String dctc;
  /**
   * weightDry and weightCover, unlike their neighbours, have a getter and setter at the end of the
   * class.
   */
  private String weightDry;
  private String weightCover;
  private String lowLevelProductsCount;
  private String lowLevelGtinsCount;
  private String lowLevelGtins;
  private String freeform;
  private String suppliers;
  private String countryOfAssembly;
  private String countryOfLastProcessing;
  private String countryOfOrigin;
  private String classComplianseRegulationCode;

  /**
   * Leaves every field null until a setter assigns it.
   */
  public Tradeitem()
  {
  }

  public String getFname() {
    return fname;
  }

  public void setFname(String fname) {
    this.fname = fname;
  }

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getSubbrand() {
    return subbrand;
  }

  public void setSubbrand(String subbrand) {
    this.subbrand = subbrand;
  }

  public String getVariant() {
    return variant;
  }

  public void setVariant(String variant) {
    this.variant = variant;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  /**
   * Returns the consist field, which is null until setComposition runs.
   */
  public String getComposition() {
    return consist;
  }

  public void setComposition(String composition) {
    consist = composition;
  }

  public String getCount() {
    return count;
  }

  public void setCount(String count) {
    this.count = count;
  }

  public String getTerm() {
    return termOfUse;
  }

  public void setTerm(String term) {
    termOfUse = term;
  }

  public String getAdditional() {
    return additionalInfo;
  }

  public void setAdditional(String additional) {
    additionalInfo = additional;
  }

  public String getCc() {
    return cc;
  }

  public void setCc(String cc) {
    this.cc = cc;
  }

  public String getGgr() {
    return ggr;
  }

  public void setGgr(String ggr) {
    this.ggr = ggr;
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

  public String getGtin() {
    return gtin;
  }

  public void setGtin(String gtin) {
    this.gtin = gtin;
  }

  public String getWeightNet() {
    return weightNet;
  }

  public void setWeightNet(String weightNet) {
    this.weightNet = weightNet;
  }

  public String getWeightBrut() {
    return weightBrut;
  }

  public void setWeightBrut(String weightBrut) {
    this.weightBrut = weightBrut;
  }

  public String getNutritionalValue() {
    return nutritionalValue;
  }

  public void setNutritionalValue(String nutritionalValue) {
    this.nutritionalValue = nutritionalValue;
  }

  public String getCalorificValue() {
    return calorificValue;
  }

  public void setCalorificValue(String calorificValue) {
    this.calorificValue = calorificValue;
  }

  public String getMinStorageTemp() {
    return minStorageTemp;
  }

  public void setMinStorageTemp(String minStorageTemp) {
    this.minStorageTemp = minStorageTemp;
  }

  public String getMaxStorageTemp() {
    return maxStorageTemp;
  }

  public void setMaxStorageTemp(String maxStorageTemp) {
    this.maxStorageTemp = maxStorageTemp;
  }

  public String getMinHum() {
    return minHum;
  }

  public void setMinHum(String minHum) {
    this.minHum = minHum;
  }

  public String getMaxHum() {
    return maxHum;
  }

  public void setMaxHum(String maxHum) {
    this.maxHum = maxHum;
  }

  public String getStorageConditions() {
    return storageConditions;
  }

  /**
   * The parameter is named otherConditions but is stored in storageConditions, the field
   * getStorageConditions returns.
   */
  public void setStorageConditions(String otherConditions) {
    this.storageConditions = otherConditions;
  }

  public String getLength() {
    return length;
  }

  public void setLength(String length) {
    this.length = length;
  }

  public String getWidth() {
    return width;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public String getHeight() {
    return height;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public String getDiam() {
    return diam;
  }

  public void setDiam(String diam) {
    this.diam = diam;
  }

  /**
   * Like the other weights, returned exactly as stored, with no unit attached and no conversion.
   */
  public String getWeightDry() {
    return weightDry;
  }

  public void setWeightDry(String weightDry) {
    this.weightDry = weightDry;
  }

  public String getWeightCover() {
    return weightCover;
  }

  public void setWeightCover(String weightCover) {
    this.weightCover = weightCover;
  }
}
