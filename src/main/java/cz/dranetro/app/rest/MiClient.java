/*
 * Declares the mobile API as a Retrofit interface in which every method is a POST to the same
 * /mobileapi path with a single @Body argument, so only the request object's class and contents
 * tell one operation from another. Retrofit generates the implementation. No method takes a
 * Callback, so each call runs synchronously on the calling thread, sends its argument through the
 * configured converter and decodes the reply into the declared return type. Transport or
 * conversion failures are thrown as RetrofitError rather than returned, and calls must stay off
 * the Android main thread.
 */
package cz.dranetro.app.rest;

import cz.dranetro.app.model.OrderStatus;
import cz.dranetro.app.model.request.ActionProductsRequest;
import cz.dranetro.app.model.request.AddProductFavRequest;
import cz.dranetro.app.model.request.AddProductToListRequest;
import cz.dranetro.app.model.request.BonusPointsRequest;
import cz.dranetro.app.model.request.CartRequest;
import cz.dranetro.app.model.request.CategoryFiltersRequest;
import cz.dranetro.app.model.request.CategoryProductsRequest;
import cz.dranetro.app.model.request.CategoryRequest;
import cz.dranetro.app.model.request.CheckDiscountCodeRequest;
import cz.dranetro.app.model.request.ClearCartRequest;
import cz.dranetro.app.model.request.CreateProductListRequest;
import cz.dranetro.app.model.request.CreateReviewRequest;
import cz.dranetro.app.model.request.DeleteImageReviewRequest;
import cz.dranetro.app.model.request.DeleteReviewRequest;
import cz.dranetro.app.model.request.DeliveryAddressCUDRequest;
import cz.dranetro.app.model.request.DeliveryTypesRequest;
import cz.dranetro.app.model.request.ExternalLoginRequest;
import cz.dranetro.app.model.request.FullTextRequest;
import cz.dranetro.app.model.request.HomeCategoriesRequest;
import cz.dranetro.app.model.request.LoginRequest;
import cz.dranetro.app.model.request.OutletsRequest;
import cz.dranetro.app.model.request.PayTypesRequest;
import cz.dranetro.app.model.request.PersonalInfoRequest;
import cz.dranetro.app.model.request.PersonalOrdersRequest;
import cz.dranetro.app.model.request.PostOfficesRequest;
import cz.dranetro.app.model.request.ProductDescRequest;
import cz.dranetro.app.model.request.ProductDetailRequest;
import cz.dranetro.app.model.request.ProductListDeleteRequest;
import cz.dranetro.app.model.request.ProductListRequest;
import cz.dranetro.app.model.request.ProductListsRequest;
import cz.dranetro.app.model.request.ProductRatingRequest;
import cz.dranetro.app.model.request.ProductSpecsRequest;
import cz.dranetro.app.model.request.ProductsToReviewRequest;
import cz.dranetro.app.model.request.RegisterRequest;
import cz.dranetro.app.model.request.RemoveDiscountRequest;
import cz.dranetro.app.model.request.RemoveProductFavRequest;
import cz.dranetro.app.model.request.ReviewVoteRequest;
import cz.dranetro.app.model.request.ReviewsForUserRequest;
import cz.dranetro.app.model.request.SearchSuggestionRequest;
import cz.dranetro.app.model.request.SendOrderRequest;
import cz.dranetro.app.model.request.SupportedCountriesRequest;
import cz.dranetro.app.model.request.UpdateCartRequest;
import cz.dranetro.app.model.request.UpdatePersonalInfoRequest;
import cz.dranetro.app.model.request.UpdateProductListRequest;
import cz.dranetro.app.model.request.UpdateReviewRequest;
import cz.dranetro.app.model.request.UploadImageReviewRequest;
import cz.dranetro.app.model.response.ActionProductsResponse;
import cz.dranetro.app.model.response.BaseResponse;
import cz.dranetro.app.model.response.BonusPointsResponse;
import cz.dranetro.app.model.response.CartResponse;
import cz.dranetro.app.model.response.CategoriesResponse;
import cz.dranetro.app.model.response.CategoryFiltersResponse;
import cz.dranetro.app.model.response.CategoryProductsResponse;
import cz.dranetro.app.model.response.DeliveryAddressResponse;
import cz.dranetro.app.model.response.DeliveryTypesResponse;
import cz.dranetro.app.model.response.FullTextResponse;
import cz.dranetro.app.model.response.LoginResponse;
import cz.dranetro.app.model.response.OutletsResponse;
import cz.dranetro.app.model.response.PayTypesResponse;
import cz.dranetro.app.model.response.PersonalInfoResponse;
import cz.dranetro.app.model.response.PersonalOrdersResponse;
import cz.dranetro.app.model.response.PostOfficesResponse;
import cz.dranetro.app.model.response.ProductDetailResponse;
import cz.dranetro.app.model.response.ProductListResponse;
import cz.dranetro.app.model.response.ProductListsResponse;
import cz.dranetro.app.model.response.ProductRatingResponse;
import cz.dranetro.app.model.response.ProductSpecsResponse;
import cz.dranetro.app.model.response.ProductsToReviewResponse;
import cz.dranetro.app.model.response.RegisterResponse;
import cz.dranetro.app.model.response.RemoveDiscountResponse;
import cz.dranetro.app.model.response.SuggestSearchResponse;
import cz.dranetro.app.model.response.SupportedCountriesResponse;
import cz.dranetro.app.model.response.UpdatePersonalInfoResponse;
import cz.dranetro.app.model.response.UserReviewsResponse;

import retrofit.http.Body;
import retrofit.http.POST;

public interface MiClient {

    /**
     * Both sign-in variants, login and externalLogin, decode into LoginResponse, so one handler
     * can process either result.
     */
    @POST("/mobileapi")
    LoginResponse login(@Body LoginRequest loginRequest);

    @POST("/mobileapi")
    LoginResponse externalLogin(@Body ExternalLoginRequest request);

    /**
     * register has its own RegisterResponse type rather than reusing LoginResponse, so a
     * registration reply is decoded with a separate model.
     */
    @POST("/mobileapi")
    RegisterResponse register(@Body RegisterRequest registerRequest);

    /**
     * getCart is the only method here whose declared result is CartResponse; updateCart and
     * clearCart further down return BaseResponse<String> instead.
     */
    @POST("/mobileapi")
    CartResponse getCart(@Body CartRequest cartRequest);

    @POST("/mobileapi")
    CategoriesResponse getCategories(@Body CategoryRequest categoryRequest);

    /**
     * Shares CategoriesResponse with getCategories, so both category requests feed the same
     * response model.
     */
    @POST("/mobileapi")
    CategoriesResponse getHomeCategories(@Body HomeCategoriesRequest categoryRequest);

    @POST("/mobileapi")
    CategoryProductsResponse getCategoryProducts(@Body CategoryProductsRequest request);

    @POST("/mobileapi")
    CategoryFiltersResponse getCategoryFilters(@Body CategoryFiltersRequest request);

    /**
     * Full-text search and search suggestions use separate request and response types,
     * FullTextResponse here and SuggestSearchResponse below.
     */
    @POST("/mobileapi")
    FullTextResponse getProductsFullText(@Body FullTextRequest request);

    @POST("/mobileapi")
    ActionProductsResponse getActionProducts(@Body ActionProductsRequest request);

    @POST("/mobileapi")
    BonusPointsResponse getBonusPoints(@Body BonusPointsRequest request);

    @POST("/mobileapi")
    ProductDetailResponse getProductDetail(@Body ProductDetailRequest request);

    /**
     * Many methods from here on return BaseResponse<String>: the converter decodes the common
     * BaseResponse wrapper with a String payload, so these calls share one result type whatever
     * the operation.
     */
    @POST("/mobileapi")
    BaseResponse<String> addProductFavorites(@Body AddProductFavRequest request);

    @POST("/mobileapi")
    BaseResponse<String> removeProductFavorites(@Body RemoveProductFavRequest request);

    @POST("/mobileapi")
    OutletsResponse getOutlets(@Body OutletsRequest request);

    @POST("/mobileapi")
    BaseResponse<String> addProductToList(@Body AddProductToListRequest request);

    /**
     * getProductDesc is the only get method whose result is BaseResponse<String>, so its data
     * arrives as that String payload rather than in a dedicated response class.
     */
    @POST("/mobileapi")
    BaseResponse<String> getProductDesc(@Body ProductDescRequest request);

    @POST("/mobileapi")
    ProductSpecsResponse getProductTechSpecs(@Body ProductSpecsRequest request);

    @POST("/mobileapi")
    ProductListsResponse getAllProductLists(@Body ProductListsRequest request);

    /**
     * Product list changes (delete, update, create) return BaseResponse<String>, while
     * getAllProductLists and getProductList have their own response classes.
     */
    @POST("/mobileapi")
    BaseResponse<String> deleteProductList(@Body ProductListDeleteRequest request);

    @POST("/mobileapi")
    BaseResponse<String> updateProductList(@Body UpdateProductListRequest request);

    @POST("/mobileapi")
    BaseResponse<String> createProductList(@Body CreateProductListRequest request);

    @POST("/mobileapi")
    ProductListResponse getProductList(@Body ProductListRequest request);

    /**
     * updateCart and clearCart return BaseResponse<String>, not CartResponse, so the declared
     * result of a cart change holds no CartResponse; getCart is the call that yields one.
     */
    @POST("/mobileapi")
    BaseResponse<String> updateCart(@Body UpdateCartRequest request);

    @POST("/mobileapi")
    SuggestSearchResponse getSearchSuggestionItems(@Body SearchSuggestionRequest request);

    @POST("/mobileapi")
    BaseResponse<String> clearCart(@Body ClearCartRequest request);

    /**
     * Unlike the other mutating calls, this one declares a typed payload, DeliveryAddressResponse
     * inside BaseResponse, instead of a String.
     */
    @POST("/mobileapi")
    BaseResponse<DeliveryAddressResponse> deliveryAddress(@Body DeliveryAddressCUDRequest request);

    @POST("/mobileapi")
    PersonalOrdersResponse getPersonalOrders(@Body PersonalOrdersRequest request);

    @POST("/mobileapi")
    BaseResponse<String> voteReview(@Body ReviewVoteRequest request);

    @POST("/mobileapi")
    BaseResponse<String> uploadImageReview(@Body UploadImageReviewRequest request);

    @POST("/mobileapi")
    BaseResponse<String> deleteImageReview(@Body DeleteImageReviewRequest request);

    /**
     * Review reads have dedicated responses (getReviewsForUser, getProductsToReview,
     * getRatingForProduct), while voteReview, createReview, updateReview, deleteReview and the
     * image calls return BaseResponse<String>.
     */
    @POST("/mobileapi")
    UserReviewsResponse getReviewsForUser(@Body ReviewsForUserRequest request);

    @POST("/mobileapi")
    ProductsToReviewResponse getProductsToReview(@Body ProductsToReviewRequest request);

    @POST("/mobileapi")
    BaseResponse<String> updateReview(@Body UpdateReviewRequest request);

    @POST("/mobileapi")
    BaseResponse<String> createReview(@Body CreateReviewRequest request);

    /**
     * Checking a discount code yields only BaseResponse<String>, while removeDiscount below
     * declares a RemoveDiscountResponse payload, so the two discount calls are decoded
     * differently.
     */
    @POST("/mobileapi")
    BaseResponse<String> checkDiscountCode(@Body CheckDiscountCodeRequest request);

    @POST("/mobileapi")
    BaseResponse<String> deleteReview(@Body DeleteReviewRequest request);

    @POST("/mobileapi")
    ProductRatingResponse getRatingForProduct(@Body ProductRatingRequest request);

    /**
     * sendOrder's payload is declared as OrderStatus inside BaseResponse, so the order outcome is
     * decoded into that model.
     */
    @POST("/mobileapi")
    BaseResponse<OrderStatus> sendOrder(@Body SendOrderRequest sendOrderRequest);

    @POST("/mobileapi")
    PersonalInfoResponse getPersonalInfo(@Body PersonalInfoRequest request);

    /**
     * Reading and updating personal info use different response classes, PersonalInfoResponse and
     * UpdatePersonalInfoResponse.
     */
    @POST("/mobileapi")
    UpdatePersonalInfoResponse updatePersonalInfo(@Body UpdatePersonalInfoRequest request);

    @POST("/mobileapi")
    PostOfficesResponse getPotsOffices(@Body PostOfficesRequest request);

    /**
     * getSupportedCountries, getPayTypes and getDeliveryTypes each have a dedicated request and
     * response pair, and all are still sent to /mobileapi.
     */
    @POST("/mobileapi")
    SupportedCountriesResponse getSupportedCountries(@Body SupportedCountriesRequest request);

    @POST("/mobileapi")
    PayTypesResponse getPayTypes(@Body PayTypesRequest request);

    @POST("/mobileapi")
    DeliveryTypesResponse getDeliveryTypes(@Body DeliveryTypesRequest request);

    @POST("/mobileapi")
    BaseResponse<RemoveDiscountResponse> removeDiscount(@Body RemoveDiscountRequest request);
}
