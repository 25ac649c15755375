/*
 * Token reply that holds two outlet lists: the general list and the nearest outlets. Only
 * nearestOutlets has a setter, so the general list can change only through deserialization.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Outlet;

import java.util.ArrayList;

public class OutletsResponse extends TokenResponse<OutletsResponse.OutletsResponseGeneric> {
    public class OutletsResponseGeneric extends TokenResponseResult {
        private ArrayList<Outlet> shops;
        private ArrayList<Outlet> nearestOutlets;

        /**
         * Returns the field named shops, so the JSON carries the general list under that name and
         * not under outlets.
         */
        public ArrayList<Outlet> getOutlets() {
            return shops;
        }

        public void setNearestOutlets(ArrayList<Outlet> nearestOutlets) {
            this.nearestOutlets = nearestOutlets;
        }

        public ArrayList<Outlet> getNearestOutlets() {
            return nearestOutlets;
        }
    }
}
