/*
 * Converts the app's domain models into flat DTO shapes for sync, with one extension function per
 * model. Nested models delegate to each other's toDto. Enums leave as string codes: most use the
 * enum name, and a few use their own code property. Several nested value objects, such as the
 * finish, the address, the pricing, the bounding box and the orientation, are spread into the
 * parent DTO's fields instead of being kept as nested DTOs. Bilingual text always travels as a
 * LocalizedTextDto holding both languages.
 */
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
 * Every BilingualText field in this file goes through here, so the English and Arabic strings are
 * copied side by side without choosing a language.
 */
fun BilingualText.toDto(): LocalizedTextDto = LocalizedTextDto(en = en, ar = ar)

/**
 * The scale is not a stored field. It is computed by getScale() at conversion time and sent as its
 * enum name. The optional seat height and weight pass through as null when the model has none.
 */
fun DimensionsCm.toDto(): DimensionsDto = DimensionsDto(
    widthCm = width,
    depthCm = depth,
    heightCm = height,
    seatHeightCm = seatHeight,
    weightKg = weightKg,
    scaleCode = getScale().name,
)

/**
 * The finish's id, name, origin, swatch and material type are flattened into the variant DTO.
 * availabilityCode is null whenever the variant has no override, and is the override's enum name
 * otherwise.
 */
fun ProductVariant.toDto(): ProductVariantDto = ProductVariantDto(
    id = id,
    productId = productId,
    sku = sku,
    finishId = finish.id,
    finishName = finish.name.toDto(),
    origin = finish.origin.toDto(),
    swatchHex = finish.swatchHex,
    materialTypeCode = finish.materialType.name,
    priceDeltaSar = priceDeltaSar,
    availabilityCode = availabilityOverride?.name,
    imageKeyOverride = imageKeyOverride,
)

/**
 * The secondary material is optional, so its code is null when the spec has none. The primary
 * material is always sent.
 */
fun ProductMaterialsSpec.toDto(): MaterialSpecDto = MaterialSpecDto(
    primaryMaterialCode = primaryMaterial.name,
    secondaryMaterialCode = secondaryMaterial?.name,
    finishOrigin = finishOrigin.toDto(),
    careNote = careNote.toDto(),
)

/**
 * The bounding box and orientation are flattened to scalars. The up and forward axes use their
 * code property, while placement surface, readiness and formats use enum names. Receivers must
 * match each style.
 */
fun SpatialModelSpec.toDto(): SpatialSpecDto = SpatialSpecDto(
    assetReferenceId = assetReferenceId,
    modelUri = modelUri,
    iosUsdzUri = iosUsdzUri,
    preferredFormat = preferredFormat.name,
    supportedFormats = supportedFormats.map { it.name },
    widthMeters = boundingBoxMeters.widthMeters,
    depthMeters = boundingBoxMeters.depthMeters,
    heightMeters = boundingBoxMeters.heightMeters,
    scaleFactor = orientation.scaleFactor,
    defaultYawDegrees = orientation.defaultYawDegrees,
    upAxisCode = orientation.upAxis.code,
    forwardAxisCode = orientation.forwardAxis.code,
    placementSurfaceCode = orientation.placementSurface.name,
    readinessStatusCode = arCompatibility.readinessStatus.name,
    supportsFloorAnchoring = arCompatibility.supportsFloorAnchoring,
    recommendedClearanceMeters = arCompatibility.recommendedClearanceMeters,
    previewImageKey = previewImageKey,
    previewAspectRatio = previewAspectRatio,
    lodVersion = lodVersion,
)

/**
 * The currency is fixed to "SAR" here and not read from the model. The spatial asset id, model URI
 * and preferred format are written both at the top level and again inside spatialSpec, from the
 * same spatialModel, so the two copies always agree.
 */
fun FurniturePiece.toDto(): ProductDto = ProductDto(
    id = id,
    sku = sku,
    title = title.toDto(),
    collectionId = collectionId,
    collectionTitle = collection.toDto(),
    designer = designer.toDto(),
    categoryId = category.id,
    priceSar = priceSar,
    currencyCode = "SAR",
    imageKey = imageKey,
    description = description.toDto(),
    craftsmanship = craftsmanship.toDto(),
    dimensions = dimensions.toDto(),
    materialSpec = materialSpec.toDto(),
    leadTimeDays = leadTimeDays,
    variants = variants.map { it.toDto() },
    colorFamilyCode = colorFamily.name,
    materialTypeCode = materialType.name,
    availabilityCode = availability.name,
    spatialAssetId = spatialModel.assetReferenceId,
    spatialModelUri = spatialModel.modelUri,
    preferredSpatialFormat = spatialModel.preferredFormat.name,
    spatialSpec = spatialModel.toDto(),
    relatedProductIds = relatedPieceIds,
    isBestSeller = isBestSeller,
    isNewArrival = isNewArrival,
)

fun RoomCategory.toDto(): CategoryDto = CategoryDto(
    id = id,
    indexCode = indexCode,
    label = label.toDto(),
    subtitle = subtitle.toDto(),
    imageKey = imageKey,
)

/**
 * The target category is reduced to its id. Only the featured piece's id is sent, not the piece
 * itself.
 */
fun CuratedCollection.toDto(): CollectionDto = CollectionDto(
    id = id,
    title = title.toDto(),
    subtitle = subtitle.toDto(),
    pieceCountLabel = pieceCountLabel.toDto(),
    imageKey = imageKey,
    targetCategoryId = targetCategory.id,
    featuredPieceId = featuredPieceId,
)

fun CustomerProfile.toDto(): CustomerProfileDto = CustomerProfileDto(
    uid = uid,
    displayName = displayName,
    email = email,
    phone = phone,
    preferredCityId = preferredCityId,
    isGuest = isGuest,
    createdEpochMillis = createdEpochMillis,
)

/**
 * The nested address fields are flattened next to the entry's label, city and default flag.
 */
fun SavedAddressEntry.toDto(): AddressDto = AddressDto(
    id = id,
    label = label,
    cityId = cityId,
    recipientName = address.recipientName,
    phoneNumber = address.phoneNumber,
    district = address.district,
    streetAndBuilding = address.streetAndBuilding,
    deliveryNotes = address.deliveryNotes,
    defaultAddress = defaultAddress,
)

fun BagItem.toDto(): CartItemDto = CartItemDto(
    pieceId = pieceId,
    finishId = finishId,
    variantSku = variantSku,
    quantity = quantity,
)

/**
 * The ids are sorted so the DTO comes out the same whatever the model's order. For example,
 * ["b","a"] becomes ["a","b"].
 */
fun WishlistState.toDto(): WishlistDto = WishlistDto(
    productIds = productIds.sorted(),
    initialized = initialized,
)

fun PurchasedLineItem.toDto(): OrderItemDto = OrderItemDto(
    pieceId = pieceId,
    finishId = finishId,
    sku = sku,
    pieceTitle = pieceTitle.toDto(),
    finishName = finishName.toDto(),
    finishHex = finishHex,
    quantity = quantity,
    unitPriceSar = unitPriceSar,
    lineTotalSar = lineTotalSar,
)

/**
 * The milestone comes from status.name, but the delivery and payment statuses use their code
 * property. The pricing totals are copied as stored and are not recomputed from the items.
 */
fun CustomerOrder.toDto(): OrderDto = OrderDto(
    id = id,
    referenceNumber = referenceNumber,
    milestoneCode = status.name,
    deliveryStatusCode = deliveryStatus.code,
    paymentStatusCode = paymentStatus.code,
    createdEpochMillis = createdEpochMillis,
    cityId = cityId,
    deliverySlotCode = deliverySlot.name,
    paymentMethodCode = paymentMethod.name,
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
