/*
 * Holds one purchase record with read-only fields, filled through the nested builder's chained
 * with methods and build. Unlike Product's builder, this one starts every string field as an empty
 * string and both long fields at 0, so a transaction built without some values holds empty strings
 * rather than nulls. Build copies the builder's current values into a new object, so one builder
 * can yield several independent transactions.
 */
package com.cysavia.payments.iap;

public class PurchaseTransaction {
    private String transactionId;
    private String packageName;
    private String productId;
    /**
     * A long copied as given; nothing here fixes its unit or epoch.
     */
    private long purchaseTime;
    private String purchaseToken;
    private String signature;
    private String originalJson;
    private String developerPayload;
    /**
     * A long, yet toString wraps it in quotes like the string fields, e.g. virtualAmount='500'.
     */
    private long virtualAmount;

    @Override
    public String toString() {
        // Lists all nine fields. Values appear inside single quotes except purchaseTime, which
        // appears bare.
        return "PurchaseTransaction{" +
            "transactionId='" + transactionId + '\'' +
            ", packageName='" + packageName + '\'' +
            ", productId='" + productId + '\'' +
            ", purchaseTime=" + purchaseTime +
            ", purchaseToken='" + purchaseToken + '\'' +
            ", signature='" + signature + '\'' +
            ", originalJson='" + originalJson + '\'' +
            ", developerPayload='" + developerPayload + '\'' +
            ", virtualAmount='" + virtualAmount + '\'' +
            '}';
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public long getVirtualAmount() {
        return virtualAmount;
    }

    /**
     * Defaults here differ from Product.ProductBuilder: strings start empty, so a built
     * transaction's string getters return null only if a with method was passed null.
     */
    public static final class PurchaseTransactionBuilder {
        private String transactionId = "";
        private String packageName = "";
        private String productId = "";
        private long purchaseTime = 0L;
        private String purchaseToken = "";
        private String signature = "";
        private String originalJson = "";
        private String developerPayload = "";
        private long virtualAmount = 0L;

        /**
         * Private, so aTransaction is the only way to start a builder.
         */
        private PurchaseTransactionBuilder() { }

        public static PurchaseTransactionBuilder aTransaction() {
            return new PurchaseTransactionBuilder();
        }

        /**
         * Each with method overwrites its field and returns the same builder, so calls chain and
         * the last value wins: withProductId("a").withProductId("b") yields productId b.
         */
        public PurchaseTransactionBuilder withTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public PurchaseTransactionBuilder withPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public PurchaseTransactionBuilder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public PurchaseTransactionBuilder withPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public PurchaseTransactionBuilder withPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public PurchaseTransactionBuilder withSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public PurchaseTransactionBuilder withOriginalJson(String originalJson) {
            this.originalJson = originalJson;
            return this;
        }

        public PurchaseTransactionBuilder withDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public PurchaseTransactionBuilder withVirtualAmount(long virtualAmount) {
            this.virtualAmount = virtualAmount;
            return this;
        }

        /**
         * Copies all nine fields into a new object. The assignment order differs from the
         * declaration order, which has no effect because each field is set independently.
         */
        public PurchaseTransaction build() {
            PurchaseTransaction purchaseTransaction = new PurchaseTransaction();
            purchaseTransaction.signature = this.signature;
            purchaseTransaction.transactionId = this.transactionId;
            purchaseTransaction.packageName = this.packageName;
            purchaseTransaction.purchaseToken = this.purchaseToken;
            purchaseTransaction.productId = this.productId;
            purchaseTransaction.purchaseTime = this.purchaseTime;
            purchaseTransaction.originalJson = this.originalJson;
            purchaseTransaction.developerPayload = this.developerPayload;
            purchaseTransaction.virtualAmount = this.virtualAmount;
            return purchaseTransaction;
        }
    }
}
