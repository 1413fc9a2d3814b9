/* Stand-in for the map SDK's search listener: how MKSearch hands its results back. */
package com.baidu.mapapi;

import java.util.ArrayList;

public interface MKSearchListener {
    /** error is 0, or MKSearch.ERROR_RESULT_NOT_FOUND with no places. */
    void onGetPoiResult(ArrayList<MKPoiInfo> result, int error);

    /** error is 0, or MKSearch.ERROR_RESULT_NOT_FOUND with a null route. */
    void onGetRouteResult(MKRoute result, int error);
}
