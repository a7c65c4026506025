/*
 * Builds a province, city and district tree from a SAX parse of XML. startDocument creates the
 * result list. startElement opens a new province or city model, or adds a district straight into
 * the current city. endElement attaches the finished city to the current province and the finished
 * province to the list. getDataList is read after the parse and returns null if startDocument
 * never ran.
 */
package com.garnovia.lawchat.model.db;

import com.garnovia.lawchat.model.entity.me.CityModel;
import com.garnovia.lawchat.model.entity.me.DistrictModel;
import com.garnovia.lawchat.model.entity.me.ProvinceModel;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class XmlParserHandler extends DefaultHandler {
    private List<ProvinceModel> dataList;

    // assets/province_data.xml: <province name><city name><district name zipcode/></city></province>
    // 正在读的省和市
    private ProvinceModel province;
    private CityModel city;

    @Override
    public void startDocument() {
        dataList = new ArrayList<ProvinceModel>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            province = new ProvinceModel();
            province.setName(attributes.getValue("name"));
            province.setCityList(new ArrayList<CityModel>());
        } else if ("city".equals(qName)) {
            city = new CityModel();
            city.setName(attributes.getValue("name"));
            city.setDistrictList(new ArrayList<DistrictModel>());
        } else if ("district".equals(qName)) {
            // A district tag before any city tag throws NullPointerException, because city is
            // still null.
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("city".equals(qName)) {
            // The city is added on its closing tag, once its districts are in.
            province.getCityList().add(city);
        } else if ("province".equals(qName)) {
            dataList.add(province);
        }
    }

    public List<ProvinceModel> getDataList() {
        return dataList;
    }
}
