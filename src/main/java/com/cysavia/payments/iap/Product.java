/*
 * Holds product details that have no setters, so values reach a Product through the nested
 * builder's build. Callers chain aProduct, the with methods and build. Build copies the builder's
 * current values into a new Product, so one builder can produce several products.
 */
package com.cysavia.payments.iap;

public class Product {
   private String productId;
   private String type;
   private String price;
   /**
    * Kept alongside the price string as a whole number of cents. When never set it is 0, while the
    * string fields are null.
    */
   private long amountInCents;
   private String priceCurrencyCode;
   private String title;
   private String description;

   @Override
   public String toString() {
      // String fields are wrapped in single quotes, so an unset one prints as 'null', while
      // amountInCents prints bare.
      return "Product{" +
           "productId='" + productId + '\'' +
           ", type='" + type + '\'' +
           ", price='" + price + '\'' +
           ", amountInCents=" + amountInCents +
           ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
           ", title='" + title + '\'' +
           ", description='" + description + '\'' +
           '}';
   }

   public String getProductId() {
      return productId;
   }

   public String getType() {
      return type;
   }

   public String getPrice() {
      return price;
   }

   public long getAmountInCents() {
      return amountInCents;
   }

   public String getPriceCurrencyCode() {
      return priceCurrencyCode;
   }

   public String getTitle() {
      return title;
   }

   public String getDescription() {
      return description;
   }


   public static final class ProductBuilder {
      private String productId;
      private String type;
      private String price;
      private long amountInCents;
      private String priceCurrencyCode;
      private String title;
      private String description;

      /**
       * Private, so aProduct is the only way to get a builder.
       */
      private ProductBuilder() {}

      public static ProductBuilder aProduct() { return new ProductBuilder(); }

      public ProductBuilder withProductId(String productId) {
         this.productId = productId;
         return this;
      }

      public ProductBuilder withType(String type) {
         this.type = type;
         return this;
      }

      public ProductBuilder withPrice(String price) {
         this.price = price;
         return this;
      }

      public ProductBuilder withAmountInCents(long amountInCents) {
         this.amountInCents = amountInCents;
         return this;
      }

      public ProductBuilder withPriceCurrencyCode(String priceCurrencyCode) {
         this.priceCurrencyCode = priceCurrencyCode;
         return this;
      }

      public ProductBuilder withTitle(String title) {
         this.title = title;
         return this;
      }

      public ProductBuilder withDescription(String description) {
         this.description = description;
         return this;
      }

      /**
       * Each call creates a fresh Product and copies all seven values, so later with calls on the
       * same builder do not change products already built.
       */
      public Product build() {
          Product product = new Product();
          product.amountInCents = this.amountInCents;
          product.description = this.description;
          product.productId = this.productId;
          product.priceCurrencyCode = this.priceCurrencyCode;
          product.title = this.title;
          product.price = this.price;
          product.type = this.type;
          return product;
      }
   }
}
