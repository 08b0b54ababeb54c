/*
 * Carries the result of a restore: a result code, the fail and total counts, and a message.
 * Setters return this for chaining, and the is-methods classify the outcome from resultCode and
 * the counts.
 */
package app.restore;

public class RestoreResponse {
    public int resultCode;
    public int failCount;
    public int totalCount;
    public String message;





    public RestoreResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public RestoreResponse setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public RestoreResponse setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    /**
     * Example: code 1001 with 5 total and 2 failed is not a success but is partial; with 0 failed
     * both hold, and with 5 failed neither does.
     */
    public boolean isSuccess() {//全部成功
        return isResultOk() && failCount <= 0;
    }

    /**
     * An ok result in which at least one of totalCount items succeeded, so an ok result with zero
     * items is false here.
     */
    public boolean isPartialSuccess() {
        return isResultOk() && failCount < totalCount && totalCount > 0;
    }

    public boolean isResultOk() {
        return resultCode == 1001;
    }

    public boolean isLoginRequired() {
        return resultCode == 1003;
    }

    public boolean isResultExpired() {
        return resultCode == 1004;
    }

    @Override
    public String toString() {
        return "RestoreResponse{" +
                "resultCode=" + resultCode +
                ", failCount=" + failCount +
                ", totalCount=" + totalCount +
                '}';
    }

    public RestoreResponse setFailCount(int failCount) {
        this.failCount = failCount;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }



    public String getMessage() {
        return message;
    }
}
