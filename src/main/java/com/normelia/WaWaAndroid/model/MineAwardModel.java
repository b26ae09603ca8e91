/*
 * Award requests are grouped as two paged lists and two actions. Award entries and award log
 * entries each have a first-page call and a load-more call with distinct listener types, while
 * exchange and pick-up are single requests. Every call takes a string-keyed parameter map.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.MineAwardExchangeListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardListListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLoadMoreListListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLoadMoreLogListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLogListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardPickUpListener;

import java.util.Map;

public interface MineAwardModel {
    void getMineAwardList(Map<String,Object> map,MineAwardListListener listener);
    void getLoadMoreList(Map<String,Object> map,MineAwardLoadMoreListListener listener);

    void getMineAwardLogList(Map<String,Object> map, MineAwardLogListener listener);
    void getLoadMoreLogList(Map<String,Object> map, MineAwardLoadMoreLogListener listener);

    void getExchange(Map<String,Object> map,MineAwardExchangeListener listener);
    void getPickUp(Map<String,Object> map,MineAwardPickUpListener listener);

}
