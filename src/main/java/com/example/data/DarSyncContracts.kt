package com.example.data

import com.example.model.BagItem
import com.example.model.BilingualText
import com.example.model.CuratedCollection
import com.example.model.CustomerOrder
import com.example.model.CustomerProfile
import com.example.model.DimensionsCm
import com.example.model.FurniturePiece
import com.example.model.ProductMaterialsSpec
import com.example.model.ProductVariant
import com.example.model.PurchasedLineItem
import com.example.model.RoomCategory
import com.example.model.SavedAddressEntry
import com.example.model.SpatialModelSpec
import com.example.model.WishlistState

/**
 * Both language values are copied as they stand, with no fallback from one to the other.
 */
fun BilingualText.toDto(): LocalizedTextDto = LocalizedTextDto(en = en, ar = ar)

/**
 * The scale is stored by enum constant name, so renaming a constant changes the stored value.
 */
fun DimensionsCm.toDto(): DimensionsDto = DimensionsDto(
    widthCm = width,
    depthCm = depth,
    heightCm = height,
    seatHeightCm = seatHeight,
    weightKg = weightKg,
    scaleCode = scale.name,
)

/**
 * A null availability override stays null in the DTO, so the product-level availability is not
 * copied into the variant.
 */
fun ProductVariant.toDto(): ProductVariantDto = ProductVariantDto(
    variantId = id,
    productId = productId,
    sku = sku,
    finishId = finish.id,
    finishName = finish.name.toDto(),
    finishOrigin = finish.origin.toDto(),
    swatchHex = finish.swatchHex,
    materialType = finish.materialType.name,
    priceDeltaSar = priceDeltaSar,
    availabilityOverride = availabilityOverride?.name,
    imageKeyOverride = imageKeyOverride,
)

fun ProductMaterialsSpec.toDto(): MaterialSpecDto = MaterialSpecDto(
    primaryMaterial = primaryMaterial.name,
    secondaryMaterial = secondaryMaterial?.name,
    finishOrigin = finishOrigin.toDto(),
    careNote = careNote.toDto(),
)

/**
 * Axes are written by their code property, while format, surface and readiness use enum names.
 */
fun SpatialModelSpec.toDto(): SpatialSpecDto = SpatialSpecDto(
    assetReferenceId = assetReferenceId,
    modelUri = modelUri,
    iosUsdzUri = iosUsdzUri,
    preferredFormat = preferredFormat.name,
    supportedFormats = supportedFormats.map { it.name },
    boundingBoxWidthMeters = boundingBoxMeters.widthMeters,
    boundingBoxDepthMeters = boundingBoxMeters.depthMeters,
    boundingBoxHeightMeters = boundingBoxMeters.heightMeters,
    orientationScaleFactor = orientation.scaleFactor,
    orientationDefaultYawDegrees = orientation.defaultYawDegrees,
    orientationUpAxis = orientation.upAxis.code,
    orientationForwardAxis = orientation.forwardAxis.code,
    placementSurface = orientation.placementSurface.name,
    readinessStatus = arCompatibility.readinessStatus.name,
    supportsFloorAnchoring = arCompatibility.supportsFloorAnchoring,
    recommendedClearanceMeters = arCompatibility.recommendedClearanceMeters,
    previewImageKey = previewImageKey,
    previewAspectRatio = previewAspectRatio,
    lodVersion = lodVersion,
)

/**
 * The currency is always written as SAR. The model reference, path and format are flat copies of
 * fields that are also nested under spatialModel.
 */
fun FurniturePiece.toDto(): ProductDto = ProductDto(
    id = id,
    sku = sku,
    name = title.toDto(),
    collectionId = collectionId,
    collectionName = collection.toDto(),
    designer = designer.toDto(),
    categoryId = category.id,
    priceSar = priceSar,
    currencyCode = "SAR",
    imageKey = imageKey,
    description = description.toDto(),
    craftsmanshipNote = craftsmanship.toDto(),
    dimensions = dimensions.toDto(),
    materials = materialSpec.toDto(),
    leadTimeDays = leadTimeDays,
    variants = variants.map { it.toDto() },
    colorFamily = colorFamily.name,
    materialType = materialType.name,
    availabilityStatus = availability.name,
    modelFileReference = spatialModel.assetReferenceId,
    modelFilePath = spatialModel.modelUri,
    modelFormat = spatialModel.preferredFormat.name,
    spatialModel = spatialModel.toDto(),
    relatedProductIds = relatedPieceIds,
    isBestSeller = isBestSeller,
    isNewArrival = isNewArrival,
)

fun RoomCategory.toDto(): CategoryDto = CategoryDto(
    categoryId = id,
    indexNo = indexCode,
    label = label.toDto(),
    subtitle = subtitle.toDto(),
    imageKey = imageKey,
)

/**
 * The work count is copied from a localized label, so it holds text in both languages rather than
 * a number.
 */
fun CuratedCollection.toDto(): CollectionDto = CollectionDto(
    collectionId = id,
    title = title.toDto(),
    subtitle = subtitle.toDto(),
    workCount = pieceCountLabel.toDto(),
    imageKey = imageKey,
    targetCategoryId = targetCategory.id,
    featuredProductId = featuredPieceId,
)

fun CustomerProfile.toDto(): CustomerProfileDto = CustomerProfileDto(
    uid = uid,
    displayName = displayName,
    email = email,
    phone = phone,
    preferredCityId = preferredCityId,
    isGuest = isGuest,
    createdAtEpochMillis = createdEpochMillis,
)

fun SavedAddressEntry.toDto(): AddressDto = AddressDto(
    addressId = id,
    label = label,
    cityId = cityId,
    recipientName = address.recipientName,
    phone = address.phoneNumber,
    district = address.district,
    streetAndBuilding = address.streetAndBuilding,
    deliveryNotes = address.deliveryNotes,
    isDefault = defaultAddress,
)

/**
 * The variant id is taken from the finish id of the bag item.
 */
fun BagItem.toDto(): CartItemDto = CartItemDto(
    productId = pieceId,
    variantId = finishId,
    sku = variantSku,
    quantity = quantity,
)

/**
 * Ids are sorted so the same wishlist always produces the same order. Duplicates are kept, because
 * sorting does not remove them.
 */
fun WishlistState.toDto(): WishlistDto = WishlistDto(
    productIds = productIds.sorted(),
    initialized = initialized,
)

fun PurchasedLineItem.toDto(): OrderItemDto = OrderItemDto(
    productId = pieceId,
    variantId = finishId,
    sku = sku,
    name = pieceTitle.toDto(),
    selectedFinish = finishName.toDto(),
    finishSwatchHex = finishHex,
    quantity = quantity,
    unitPriceSar = unitPriceSar,
    lineTotalSar = lineTotalSar,
)

/**
 * The order status is written by enum name, while delivery and payment statuses use their code
 * property.
 */
fun CustomerOrder.toDto(): OrderDto = OrderDto(
    orderId = id,
    referenceNumber = referenceNumber,
    orderStatus = status.name,
    deliveryStatus = deliveryStatus.code,
    paymentStatus = paymentStatus.code,
    createdAtEpochMillis = createdEpochMillis,
    cityId = cityId,
    deliverySlot = deliverySlot.name,
    paymentMethod = paymentMethod.name,
    currencyCode = pricing.currencyCode,
    subtotalSar = pricing.subtotalSar,
    discountSar = pricing.discountSar,
    deliveryFeeSar = pricing.deliveryFeeSar,
    netExclVatSar = pricing.netExclVatSar,
    vatIncludedSar = pricing.vatIncludedSar,
    totalSar = pricing.totalSar,
    demoPayment = demoPayment,
    items = items.map { it.toDto() },
)
