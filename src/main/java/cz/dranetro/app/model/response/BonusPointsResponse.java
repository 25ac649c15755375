/*
 * Reply whose payload carries a bonus point count plus the inherited token; noBonusPoints stays 0
 * when never set.
 */
package cz.dranetro.app.model.response;

public class BonusPointsResponse extends BaseResponse<BonusPointsResponse.BonusPointsResponseGeneric> {
    public class BonusPointsResponseGeneric extends TokenResponseResult {
        private int noBonusPoints;

        public int getNoBonusPoints() {
            return noBonusPoints;
        }
    }
}
