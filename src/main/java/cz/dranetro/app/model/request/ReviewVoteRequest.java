/*
 * Builds a "vote" request whose params hold an id and a vote type string, both final and taken as
 * given without any checking.
 */
package cz.dranetro.app.model.request;

public class ReviewVoteRequest extends BaseRequest {

    public ReviewVoteRequest(String id, String voteType) {
        super("vote");
        setParams(new VoteParams(id, voteType));
    }

    public class VoteParams extends BaseParams {
        private final String id;
        private final String voteType;

        public VoteParams(String id, String voteType) {
            this.id = id;
            this.voteType = voteType;
        }

    }

}
