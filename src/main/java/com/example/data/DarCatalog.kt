/*
 * Holds a furniture catalog as fixed in-memory data inside one singleton: material finishes,
 * delivery cities, promo codes, search hints, furniture pieces, curated collections and a few id
 * lists. Each piece's variants are generated from the shared finish list by buildVariants. The
 * best-seller and new-arrival id lists are filtered out of the pieces once, when the object is
 * first accessed. The public functions do only id lookups and one image choice themselves, and
 * otherwise pass the relevant list into CatalogQueryEngine or PricingCalculator, so callers never
 * supply catalog data. Every property is a val and no function changes state.
 */
package com.example.data

import com.example.R
import com.example.domain.CatalogQueryEngine
import com.example.domain.PricingCalculator
import com.example.model.AvailabilityStatus
import com.example.model.BagItem
import com.example.model.BilingualText
import com.example.model.CartPricingBreakdown
import com.example.model.CatalogFilterState
import com.example.model.CuratedCollection
import com.example.model.DimensionsCm
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.model.MaterialType
import com.example.model.PaletteColorFamily
import com.example.model.ProductGalleryAngle
import com.example.model.ProductMaterialsSpec
import com.example.model.ProductVariant
import com.example.model.PromoCode
import com.example.model.PromoDiscountType
import com.example.model.RoomCategory
import com.example.model.SaudiCity
import com.example.model.defaultSpatialModelFor

/**
 * Static catalog data, with lookups delegated to [CatalogQueryEngine] and [PricingCalculator].
 */
object DarCatalog {
    /**
     * Every priceSar in pieces currently falls inside this range. The lowest is 1,850 for the
     * cushion set and the highest is 38,500 for the majlis ensemble.
     */
    const val MIN_CATALOG_PRICE_SAR = 1_000
    /**
     * Both bounds are const val, so they are fixed when the code is built and can be used wherever
     * a constant expression is required. No function or initializer in this object reads either
     * one, and pieces are not checked against them when the list is built. A new piece priced at
     * 45,000 would therefore load without error while sitting outside the stated range. When
     * repricing, widen the bounds so the lowest and highest priceSar values still fall between
     * them.
     */
    const val MAX_CATALOG_PRICE_SAR = 40_000

    /**
     * Pieces pick their finishes by position (signatureMaterials[0] through [4]) rather than by
     * id, so inserting, removing or reordering an entry silently changes the variants and
     * finishOrigin of many pieces. New finishes should be appended at the end. Each finish id
     * becomes a variant id, so ids must stay unique. The colours all use a full 0xFF alpha byte,
     * so swatches are opaque.
     */
    val signatureMaterials: List<MaterialFinish> = listOf(
        MaterialFinish(
            id = "boucle_ivory",
            name = BilingualText("Warm Ivory Bouclé", "بوكليه عاجي دافئ"),
            origin = BilingualText("Woven Italian wool blend", "مزيج صوف إيطالي منسوج"),
            swatchHex = 0xFFF5F1E8,
            materialType = MaterialType.BOUCLE
        ),
        MaterialFinish(
            id = "terracotta_velvet",
            name = BilingualText("Terracotta Mohair", "موهير تيراكوتا"),
            origin = BilingualText("Brushed desert-earth velvet", "مخمل ناعم بلون الأرض الصحراوية"),
            swatchHex = 0xFFD96C4A,
            materialType = MaterialType.VELVET_MOHAIR
        ),
        MaterialFinish(
            id = "deep_forest_linen",
            name = BilingualText("Deep Forest Velvet", "مخمل أخضر داكن"),
            origin = BilingualText("Belgian heavy-pile upholstery", "تنجيد بلجيكي فاخر"),
            swatchHex = 0xFF172923,
            materialType = MaterialType.VELVET_MOHAIR
        ),
        MaterialFinish(
            id = "roman_travertine",
            name = BilingualText("Honed Sand Travertine", "حجر ترافرتين رملي"),
            origin = BilingualText("Open-pore architectural stone", "حجر معماري مصقول طبيعياً"),
            swatchHex = 0xFFD6BFA3,
            materialType = MaterialType.TRAVERTINE
        ),
        MaterialFinish(
            id = "muted_sage_weave",
            name = BilingualText("Muted Sage Linen", "كتان ميرمية هادئ"),
            origin = BilingualText("Breathable organic flax weave", "نسيج كتان عضوي مسامي"),
            swatchHex = 0xFFA9B99F,
            materialType = MaterialType.WOOL_LINEN
        )
    )

    /**
     * Order matters here, because findCity returns the first entry for any id it does not know.
     * That fallback is Riyadh, with a base fee of 350 SAR, so moving another city to the front
     * changes the fallback for every unknown id. Ids are lowercase strings compared exactly by
     * findCity. Riyadh and Diriyah share 350, Jeddah and Al Khobar share 450, and Al-Ula costs
     * 650. The delivery text is display-only and is not parsed, so its day ranges are not tied to
     * leadTimeDays on any piece. How the base fee combines with the free-delivery threshold is
     * decided in PricingCalculator.
     */
    val saudiCities = listOf(
        SaudiCity("riyadh", BilingualText("Riyadh", "الرياض"), BilingualText("2–4 days · White-glove installation", "٢–٤ أيام · تركيب وخدمة خاصة"), baseDeliveryFeeSar = 350),
        SaudiCity("diriyah", BilingualText("Diriyah", "الدرعية"), BilingualText("2–4 days · White-glove installation", "٢–٤ أيام · تركيب وخدمة خاصة"), baseDeliveryFeeSar = 350),
        SaudiCity("jeddah", BilingualText("Jeddah", "جدة"), BilingualText("4–6 days · Climate-controlled fleet", "٤–٦ أيام · أسطول مكيّف"), baseDeliveryFeeSar = 450),
        SaudiCity("khobar", BilingualText("Al Khobar", "الخبر"), BilingualText("4–6 days · Climate-controlled fleet", "٤–٦ أيام · أسطول مكيّف"), baseDeliveryFeeSar = 450),
        SaudiCity("alula", BilingualText("Al-Ula", "العلا"), BilingualText("5–8 days · Concierge desert transit", "٥–٨ أيام · نقل خاص للوجهات"), baseDeliveryFeeSar = 650)
    )

    /**
     * This whole list is handed to PricingCalculator by findPromo and calculateCartPricing, so
     * adding a code here is enough for both to see it. Each label restates the numbers passed
     * positionally: 10 and 4000 for DAR10, 500 and 3000 for RIYADH500, and 15, 15000 and 6000 for
     * MAJLIS15. Nothing derives one from the other, so changing an amount, threshold or cap means
     * rewriting the label in both languages by hand. RIYADH500 omits maxDiscountSar and takes
     * whatever default PromoCode declares. Whether lookup ignores case or spaces is up to
     * PricingCalculator.findPromo.
     */
    val promoCodes = listOf(
        PromoCode("DAR10", BilingualText("10% Atelier Welcome Privilege (Up to SAR 4,000)", "خصم ترحيبي ١٠٪ من دار (حتى ٤,٠٠٠ ر.س)"), PromoDiscountType.PERCENTAGE, 10, 0, maxDiscountSar = 4000),
        PromoCode("RIYADH500", BilingualText("SAR 500 Off Orders SAR 3,000+", "خصم ٥٠٠ ر.س للطلبات من ٣,٠٠٠ ر.س"), PromoDiscountType.FIXED_SAR, 500, 3000),
        PromoCode("MAJLIS15", BilingualText("15% Majlis Suite Privilege (SAR 15,000+)", "خصم ١٥٪ لتشكيلات المجلس (١٥,٠٠٠+ ر.س)"), PromoDiscountType.PERCENTAGE, 15, 15000, maxDiscountSar = 6000)
    )

    /**
     * These are display-only prompts for the search box, each carried in English and Arabic.
     * Nothing in this object matches them against piece ids, titles or materials, so none is
     * guaranteed to return results. Whether Alabaster Lamp finds the floor lamp depends entirely
     * on the search code that receives the text. Renaming a piece or finish never updates these
     * strings, and adding another suggestion only needs a new entry here. Callers receive the
     * suggestions in the order they are listed.
     */
    val searchSuggestions = listOf(
        BilingualText("Bouclé Sofa", "أريكة بوكليه"),
        BilingualText("Roman Travertine", "ترافرتين روماني"),
        BilingualText("Terracotta Velvet", "مخمل تيراكوتا"),
        BilingualText("Riyadh Majlis", "مجلس الرياض"),
        BilingualText("Alabaster Lamp", "إضاءة مرمر"),
        BilingualText("Bedroom Sanctuary", "غرفة النوم"),
        BilingualText("Handwoven Wool Rug", "سجاد صوف"),
        BilingualText("Ceramic Vessels", "أواني خزفية")
    )

    /**
     * Property initializers in this object run in declaration order. This list reads
     * signatureMaterials by index and calls buildVariants, so it must stay below
     * signatureMaterials, and bestSellerIds and newArrivalIds must stay below it. Piece ids are
     * also referenced as plain strings from relatedPieceIds, CuratedCollection.featuredPieceId and
     * recommendedIds. Renaming an id means updating every one of those by hand, because nothing
     * here checks them. Right now every relatedPieceIds entry names a piece in this list, and each
     * piece lists exactly four. The two pieces that build a spatialModel pass their
     * dimensions a second time as a separate DimensionsCm literal, so editing a piece's dimensions
     * means editing both copies. collection repeats the matching curated collection's title
     * and must be kept in step with it.
     */
    val pieces: List<FurniturePiece> = listOf(
        FurniturePiece(
            id = "riyadh_majlis_ensemble",
            sku = "HMR-MAJLIS-01",
            title = BilingualText("Olaya Salon Complete Ensemble", "طقم صالون العليا المتكامل"),
            collectionId = "riyadh_penthouse",
            collection = BilingualText("Riyadh Penthouse Edit", "مجموعة بنتهاوس الرياض"),
            designer = BilingualText("Studio DAR · Riyadh", "استوديو دار · الرياض"),
            category = RoomCategory.LIVING_ROOM,
            priceSar = 38500,
            imageRes = R.drawable.img_hero_majlis,
            imageKey = "img_hero_majlis",
            editorialTag = BilingualText("CURATED SET", "مجموعة منسقة"),
            description = BilingualText(
                "Our flagship five-piece contemporary majlis composition: curved ivory bouclé sofa, sculpted travertine coffee table, deep forest armchair, and ceramic vessels.",
                "التشكيلة الرئيسية للمجلس المعاصر من خمس قطع: أريكة البوكليه المنحنية، طاولة الترافرتين المنحوتة، كرسي المخمل الأخضر الداكن، وأوانٍ خزفية."
            ),
            craftsmanship = BilingualText(
                "Includes complimentary on-site spatial placement and lighting alignment by our Riyadh interior stylists.",
                "يشمل تنسيقاً مجانياً للمساحة وتوزيع الإضاءة في الموقع عبر مستشاري التصميم الداخلي في الرياض."
            ),
            dimensions = DimensionsCm(width = 420, depth = 310, height = 82, seatHeight = 42, weightKg = 148.0),
            leadTimeDays = 7,
            variants = buildVariants("riyadh_majlis_ensemble", listOf(signatureMaterials[0], signatureMaterials[2], signatureMaterials[3])),
            colorFamily = PaletteColorFamily.WARM_IVORY,
            materialType = MaterialType.BOUCLE,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.BOUCLE,
                secondaryMaterial = MaterialType.TRAVERTINE,
                finishOrigin = signatureMaterials[0].origin
            ),
            availability = AvailabilityStatus.MADE_TO_ORDER,
            relatedPieceIds = listOf("alula_boucle_sofa", "najd_travertine_table", "diriyah_terracotta_chair", "diriyah_ceramic_vessel"),
            isHeroFeatured = true,
            isBestSeller = true
        ),
        FurniturePiece(
            id = "tuwaiq_modular_chaise",
            sku = "HMR-CHAISE-02",
            title = BilingualText("Tuwaiq Asymmetric Daybed", "سرير نهار طويق غير المتماثل"),
            collectionId = "alula_sandstone",
            collection = BilingualText("Al-Ula Sandstone Series", "سلسلة رمال العلا"),
            designer = BilingualText("Tariq Nasser × DAR", "طارق ناصر × دار"),
            category = RoomCategory.LIVING_ROOM,
            priceSar = 16800,
            imageRes = R.drawable.img_sofa_boucle,
            imageKey = "img_sofa_boucle",
            editorialTag = BilingualText("NEW ARRIVAL", "وصل حديثاً"),
            description = BilingualText(
                "Low-slung architectural daybed inspired by the limestone escarpments of Tuwaiq, tailored for open-plan villas and sunlit corridors.",
                "أريكة استرخاء منخفضة مستوحاة من جبال طويق الجيرية، مصممة للفلل المفتوحة والممرات المغمورة بالضوء الطبيعي."
            ),
            craftsmanship = BilingualText(
                "Upholstered in stain-resistant ivory bouclé with a concealed brushed-steel suspension deck.",
                "منجدة ببوكليه عاجي مقاوم للبقع مع قاعدة تعليق فولاذية مخفية عالية التحمل."
            ),
            dimensions = DimensionsCm(width = 215, depth = 104, height = 70, seatHeight = 40, weightKg = 64.0),
            leadTimeDays = 5,
            variants = buildVariants("tuwaiq_modular_chaise", listOf(signatureMaterials[0], signatureMaterials[4])),
            colorFamily = PaletteColorFamily.WARM_IVORY,
            materialType = MaterialType.BOUCLE,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.BOUCLE,
                secondaryMaterial = MaterialType.WOOL_LINEN,
                finishOrigin = signatureMaterials[0].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("alula_boucle_sofa", "hegra_plinth_console", "alula_alabaster_lamp", "riyadh_majlis_ensemble"),
            isNewArrival = true
        ),
        FurniturePiece(
            id = "alula_boucle_sofa",
            sku = "HMR-SOFA-03",
            title = BilingualText("Al-Ula Curved Bouclé Sofa", "أريكة العلا المنحنية"),
            collectionId = "alula_sandstone",
            collection = BilingualText("Al-Ula Sandstone Series", "سلسلة رمال العلا"),
            designer = BilingualText("Studio DAR · Riyadh", "استوديو دار · الرياض"),
            category = RoomCategory.SOFAS_CHAIRS,
            priceSar = 22400,
            imageRes = R.drawable.img_sofa_boucle,
            imageKey = "img_sofa_boucle",
            editorialTag = BilingualText("SIGNATURE", "قطعة مميزة"),
            description = BilingualText(
                "Sculpted with an enveloping radius ideal for contemporary Saudi majlis entertaining. Upholstered in tactile ivory bouclé above a recessed smoked walnut plinth.",
                "مصممة بانحناءة هندسية رحبة تلائم المجالس السعودية المعاصرة، مكسوة بنسيج البوكليه العاجي الفاخر على قاعدة غائرة من خشب الجوز المدخن."
            ),
            craftsmanship = BilingualText(
                "Kiln-dried solid European beech frame, multi-density feather-wrapped core, and removable sand linen bolster cushions.",
                "هيكل من خشب الزان الأوروبي المجفف مع حشوة ريش طبيعي متعددة الكثافة ووسائد كتان رملية قابلة للإزالة."
            ),
            dimensions = DimensionsCm(width = 285, depth = 112, height = 76, seatHeight = 41, weightKg = 88.5),
            leadTimeDays = 4,
            variants = buildVariants("alula_boucle_sofa", listOf(signatureMaterials[0], signatureMaterials[4], signatureMaterials[2])),
            colorFamily = PaletteColorFamily.WARM_IVORY,
            materialType = MaterialType.BOUCLE,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.BOUCLE,
                secondaryMaterial = MaterialType.WALNUT_OAK,
                finishOrigin = signatureMaterials[0].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            spatialModel = defaultSpatialModelFor(
                id = "alula_boucle_sofa",
                category = RoomCategory.SOFAS_CHAIRS,
                dimensions = DimensionsCm(width = 285, depth = 112, height = 76, seatHeight = 41, weightKg = 88.5),
                imageRes = R.drawable.img_sofa_boucle,
                imageKey = "img_sofa_boucle"
            ).let { model ->
                model.copy(
                    orientation = model.orientation.copy(defaultYawDegrees = 15f, snapIncrementDegrees = 15)
                )
            },
            relatedPieceIds = listOf("najd_travertine_table", "diriyah_terracotta_chair", "diriyah_wool_rug", "sage_linen_cushion_set"),
            isHeroFeatured = true,
            isBestSeller = true
        ),
        FurniturePiece(
            id = "diriyah_terracotta_chair",
            sku = "HMR-CHAIR-04",
            title = BilingualText("Diriyah Terracotta Lounge Chair", "كرسي الدرعية المخملي"),
            collectionId = "diriyah_majlis",
            collection = BilingualText("Diriyah Modern Majlis", "مجلس الدرعية الحديث"),
            designer = BilingualText("Hessa Rashed × DAR", "حصة راشد × دار"),
            category = RoomCategory.SOFAS_CHAIRS,
            priceSar = 8900,
            imageRes = R.drawable.img_chair_terracotta,
            imageKey = "img_chair_terracotta",
            editorialTag = BilingualText("LIMITED EDIT", "إصدار محدود"),
            description = BilingualText(
                "An architectural reading and conversation chair pairing warm desert terracotta velvet with deep forest stained oak arms and brushed brass sabots.",
                "كرسي قراءة وحوار معماري يجمع بين مخمل التيراكوتا الصحراوي الدافئ وخشب البلوط المصبوغ بالأخضر الداكن مع لمسات النحاس المصقول."
            ),
            craftsmanship = BilingualText(
                "Hand-tailored piping seams, solid mortise-and-tenon oak joinery, and matte antique brass ferrules.",
                "خياطة يدوية دقيقة للحواف، وتعشيق خشب البلوط الصلب مع نهايات نحاسية مطفية."
            ),
            dimensions = DimensionsCm(width = 82, depth = 86, height = 79, seatHeight = 43, weightKg = 24.5),
            leadTimeDays = 3,
            variants = buildVariants("diriyah_terracotta_chair", listOf(signatureMaterials[1], signatureMaterials[2], signatureMaterials[0])),
            colorFamily = PaletteColorFamily.TERRACOTTA,
            materialType = MaterialType.VELVET_MOHAIR,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.VELVET_MOHAIR,
                secondaryMaterial = MaterialType.WALNUT_OAK,
                finishOrigin = signatureMaterials[1].origin
            ),
            availability = AvailabilityStatus.LIMITED_EDITION,
            relatedPieceIds = listOf("alula_boucle_sofa", "najd_brass_table_lamp", "diriyah_ceramic_vessel", "red_sea_club_armchair"),
            isBestSeller = true
        ),
        FurniturePiece(
            id = "red_sea_club_armchair",
            sku = "HMR-CHAIR-05",
            title = BilingualText("Jeddah Coastal Club Chair", "كرسي جدة الساحلي الفاخر"),
            collectionId = "red_sea_villa",
            collection = BilingualText("Red Sea Coastal Villa", "فيلا البحر الأحمر الساحلية"),
            designer = BilingualText("Studio DAR · Jeddah", "استوديو دار · جدة"),
            category = RoomCategory.SOFAS_CHAIRS,
            priceSar = 7400,
            imageRes = R.drawable.img_chair_terracotta,
            imageKey = "img_chair_terracotta",
            editorialTag = BilingualText("NEW ARRIVAL", "وصل حديثاً"),
            description = BilingualText(
                "Deep-seated sculptural armchair balanced for effortless posture and coastal warmth, featuring breathable natural upholstery.",
                "كرسي استرخاء عميق بنسب متوازنة للراحة القصوى والدفء الساحلي، مع تنجيد طبيعي مسامي."
            ),
            craftsmanship = BilingualText(
                "Moisture-cured hardwood core suited for coastal humidity with soft down seat cushion.",
                "خشب صلب معالج لمقاومة الرطوبة الساحلية مع وسادة جلوس محشوة بالريش الناعم."
            ),
            dimensions = DimensionsCm(width = 78, depth = 82, height = 77, seatHeight = 42, weightKg = 22.0),
            leadTimeDays = 4,
            variants = buildVariants("red_sea_club_armchair", listOf(signatureMaterials[1], signatureMaterials[4], signatureMaterials[2])),
            colorFamily = PaletteColorFamily.TERRACOTTA,
            materialType = MaterialType.VELVET_MOHAIR,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.VELVET_MOHAIR,
                secondaryMaterial = MaterialType.WOOL_LINEN,
                finishOrigin = signatureMaterials[1].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("sage_linen_cushion_set", "diriyah_terracotta_chair", "hegra_plinth_console", "diriyah_wool_rug"),
            isNewArrival = true
        ),
        FurniturePiece(
            id = "rawdah_linen_platform_bed",
            sku = "HMR-BED-06",
            title = BilingualText("Rawdah Upholstered Sanctuary Bed", "سرير الروضة المنجّد بالكتان"),
            collectionId = "alula_sandstone",
            collection = BilingualText("Al-Ula Sandstone Series", "سلسلة رمال العلا"),
            designer = BilingualText("Studio DAR · Riyadh", "استوديو دار · الرياض"),
            category = RoomCategory.BEDROOM,
            priceSar = 19600,
            imageRes = R.drawable.img_bed_linen,
            imageKey = "img_bed_linen",
            editorialTag = BilingualText("BESPOKE", "تفصيل خاص"),
            description = BilingualText(
                "Wide architectural king-size bed framed by an enveloping sand-linen headboard and recessed solid walnut base.",
                "سرير كينج معماري واسع يحيط به لوح رأس من الكتان الرملي الناعم مع قاعدة غائرة من خشب الجوز الصلب."
            ),
            craftsmanship = BilingualText(
                "Hand-tufted headboard channels with acoustic linen backing and whisper-quiet timber slats.",
                "تنجيد يدوي متناغم للرأسية مع بطانة كتان عازلة للصوت وشرائح خشبية صلبة."
            ),
            dimensions = DimensionsCm(width = 224, depth = 232, height = 108, weightKg = 118.0),
            leadTimeDays = 14,
            variants = buildVariants("rawdah_linen_platform_bed", listOf(signatureMaterials[0], signatureMaterials[4], signatureMaterials[3])),
            colorFamily = PaletteColorFamily.SAND,
            materialType = MaterialType.WOOL_LINEN,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.WOOL_LINEN,
                secondaryMaterial = MaterialType.WALNUT_OAK,
                finishOrigin = signatureMaterials[4].origin
            ),
            availability = AvailabilityStatus.MADE_TO_ORDER,
            relatedPieceIds = listOf("alula_bedroom_bench", "hegra_plinth_console", "alula_alabaster_lamp", "sage_linen_cushion_set")
        ),
        FurniturePiece(
            id = "alula_bedroom_bench",
            sku = "HMR-BENCH-07",
            title = BilingualText("Hegra Bedroom Bouclé Bench", "مقعد الحجر المنجّد لغرفة النوم"),
            collectionId = "alula_sandstone",
            collection = BilingualText("Al-Ula Sandstone Series", "سلسلة رمال العلا"),
            designer = BilingualText("Tariq Nasser × DAR", "طارق ناصر × دار"),
            category = RoomCategory.BEDROOM,
            priceSar = 5400,
            imageRes = R.drawable.img_bed_linen,
            imageKey = "img_bed_linen",
            editorialTag = null,
            description = BilingualText(
                "Sculpted foot-of-bed bench pairing tactile ivory wool bouclé with deep forest timber supports.",
                "مقعد منحوت لنهاية السرير يجمع بين صوف البوكليه العاجي وقواعد خشبية بلون الغابات العميق."
            ),
            craftsmanship = BilingualText(
                "Solid kiln-dried oak rails and Belgian wool-blend upholstery.",
                "قضبان بلوط مجففة وتنجيد بمزيج الصوف البلجيكي الفاخر."
            ),
            dimensions = DimensionsCm(width = 148, depth = 46, height = 44, seatHeight = 44, weightKg = 19.5),
            leadTimeDays = 3,
            variants = buildVariants("alula_bedroom_bench", listOf(signatureMaterials[0], signatureMaterials[2])),
            colorFamily = PaletteColorFamily.WARM_IVORY,
            materialType = MaterialType.BOUCLE,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.BOUCLE,
                secondaryMaterial = MaterialType.WALNUT_OAK,
                finishOrigin = signatureMaterials[0].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("rawdah_linen_platform_bed", "alula_alabaster_lamp", "hegra_plinth_console", "diriyah_wool_rug")
        ),
        FurniturePiece(
            id = "najd_travertine_dining",
            sku = "HMR-DINING-08",
            title = BilingualText("Diriyah Monolith Dining Table", "طاولة طعام الدرعية الحجرية"),
            collectionId = "riyadh_penthouse",
            collection = BilingualText("Riyadh Penthouse Edit", "مجموعة بنتهاوس الرياض"),
            designer = BilingualText("Atelier Najd · Riyadh", "أتيليه نجد · الرياض"),
            category = RoomCategory.DINING,
            priceSar = 27900,
            imageRes = R.drawable.img_table_travertine,
            imageKey = "img_table_travertine",
            editorialTag = BilingualText("ARCHITECTURAL", "تصميم معماري"),
            description = BilingualText(
                "Ten-seat architectural dining table hewn from warm honed Roman travertine over twin fluted stone columns.",
                "طاولة طعام معمارية تتسع لعشرة أشخاص، منحوتة من الترافرتين الروماني الدافئ على عمودين مضلعين."
            ),
            craftsmanship = BilingualText(
                "Matte mineral stone seal resistant to heat and culinary hosting, delivered with precision leveling.",
                "طبقة حماية معدنية مطفية مقاومة للحرارة والضيافة اليومية، مع تركيب وضبط دقيق."
            ),
            dimensions = DimensionsCm(width = 280, depth = 110, height = 75, weightKg = 165.0),
            leadTimeDays = 14,
            variants = buildVariants("najd_travertine_dining", listOf(signatureMaterials[3], signatureMaterials[0])),
            colorFamily = PaletteColorFamily.SAND,
            materialType = MaterialType.TRAVERTINE,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.TRAVERTINE,
                finishOrigin = signatureMaterials[3].origin
            ),
            availability = AvailabilityStatus.MADE_TO_ORDER,
            spatialModel = defaultSpatialModelFor(
                id = "najd_travertine_dining",
                category = RoomCategory.DINING,
                dimensions = DimensionsCm(width = 280, depth = 110, height = 75, weightKg = 165.0),
                imageRes = R.drawable.img_table_travertine,
                imageKey = "img_table_travertine"
            ).let { model ->
                model.copy(
                    orientation = model.orientation.copy(snapIncrementDegrees = 45)
                )
            },
            relatedPieceIds = listOf("olaya_dining_chair", "tuwaiq_walnut_credenza", "diriyah_ceramic_vessel", "sand_travertine_tray")
        ),
        FurniturePiece(
            id = "olaya_dining_chair",
            sku = "HMR-DCHAIR-09",
            title = BilingualText("Olaya Sculpted Dining Chair", "كرسي طعام العليا المنحوت"),
            collectionId = "diriyah_majlis",
            collection = BilingualText("Diriyah Modern Majlis", "مجلس الدرعية الحديث"),
            designer = BilingualText("Hessa Rashed × DAR", "حصة راشد × دار"),
            category = RoomCategory.DINING,
            priceSar = 3650,
            imageRes = R.drawable.img_chair_terracotta,
            imageKey = "img_chair_terracotta",
            editorialTag = null,
            description = BilingualText(
                "Curved wraparound dining chair upholstered in deep forest velvet with smoked walnut legs.",
                "كرسي طعام بانحناءة مريحة منجد بالمخمل الأخضر الداكن مع أرجل من خشب الجوز المدخن."
            ),
            craftsmanship = BilingualText(
                "Steamed solid walnut backrest curve with stain-treated Belgian velvet.",
                "مسند ظهر من خشب الجوز الصلب المشكّل بالبخار مع مخمل بلجيكي مقاوم للبقع."
            ),
            dimensions = DimensionsCm(width = 56, depth = 54, height = 78, seatHeight = 46, weightKg = 9.8),
            leadTimeDays = 3,
            variants = buildVariants("olaya_dining_chair", listOf(signatureMaterials[2], signatureMaterials[1], signatureMaterials[4])),
            colorFamily = PaletteColorFamily.DEEP_FOREST,
            materialType = MaterialType.VELVET_MOHAIR,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.VELVET_MOHAIR,
                secondaryMaterial = MaterialType.WALNUT_OAK,
                finishOrigin = signatureMaterials[2].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("najd_travertine_dining", "tuwaiq_walnut_credenza", "diriyah_terracotta_chair", "sand_travertine_tray")
        ),
        FurniturePiece(
            id = "najd_travertine_table",
            sku = "HMR-TABLE-10",
            title = BilingualText("Najd Fluted Travertine Table", "طاولة نجد من الترافرتين"),
            collectionId = "riyadh_penthouse",
            collection = BilingualText("Riyadh Penthouse Edit", "مجموعة بنتهاوس الرياض"),
            designer = BilingualText("Atelier Najd · Riyadh", "أتيليه نجد · الرياض"),
            category = RoomCategory.TABLES_STORAGE,
            priceSar = 14600,
            imageRes = R.drawable.img_table_travertine,
            imageKey = "img_table_travertine",
            editorialTag = BilingualText("ARCHITECTURAL", "تصميم معماري"),
            description = BilingualText(
                "Carved from honed Italian Roman travertine with twin fluted cylindrical pedestals. Each slab reveals natural desert veining and mineral warmth.",
                "منحوتة من حجر الترافرتين الروماني المصقول مع ركيزتين أسطوانيتين مضلعتين. كل قطعة تبرز عروق الحجر الطبيعية ودفئه المعدني."
            ),
            craftsmanship = BilingualText(
                "Sealed with breathable matte mineral protectant to resist coffee and cardamom tea while preserving raw stone tactility.",
                "معالجة بطبقة حماية معدنية مطفية تحمي الحجر من القهوة العربية والشاي مع الحفاظ على ملمسه الطبيعي."
            ),
            dimensions = DimensionsCm(width = 160, depth = 90, height = 38, weightKg = 74.0),
            leadTimeDays = 4,
            variants = buildVariants("najd_travertine_table", listOf(signatureMaterials[3], signatureMaterials[0])),
            colorFamily = PaletteColorFamily.SAND,
            materialType = MaterialType.TRAVERTINE,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.TRAVERTINE,
                finishOrigin = signatureMaterials[3].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("alula_boucle_sofa", "sand_travertine_tray", "diriyah_ceramic_vessel", "hegra_plinth_console"),
            isBestSeller = true
        ),
        FurniturePiece(
            id = "hegra_plinth_console",
            sku = "HMR-PLINTH-11",
            title = BilingualText("Hegra Monolith Side Plinth", "قاعدة الحجر المنحوتة الجانبية"),
            collectionId = "alula_sandstone",
            collection = BilingualText("Al-Ula Sandstone Series", "سلسلة رمال العلا"),
            designer = BilingualText("Atelier Najd · Riyadh", "أتيليه نجد · الرياض"),
            category = RoomCategory.TABLES_STORAGE,
            priceSar = 6200,
            imageRes = R.drawable.img_table_travertine,
            imageKey = "img_table_travertine",
            editorialTag = BilingualText("NEW ARRIVAL", "وصل حديثاً"),
            description = BilingualText(
                "Compact fluted travertine pedestal table crafted for bedside sanctuaries, majlis corners, or sculptural art display.",
                "طاولة جانبية مضلعة من الترافرتين مصممة لغرف النوم الهادئة وزوايا المجالس أو عرض القطع الفنية."
            ),
            craftsmanship = BilingualText(
                "Single-block CNC-turned travertine column hand-finished by master stone artisans.",
                "عمود ترافرتين مشكّل من كتلة واحدة ومصقول يدوياً على أيدي أمهر الحرفيين."
            ),
            dimensions = DimensionsCm(width = 52, depth = 52, height = 54, weightKg = 38.0),
            leadTimeDays = 3,
            variants = buildVariants("hegra_plinth_console", listOf(signatureMaterials[3])),
            colorFamily = PaletteColorFamily.SAND,
            materialType = MaterialType.TRAVERTINE,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.TRAVERTINE,
                finishOrigin = signatureMaterials[3].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("najd_travertine_table", "najd_brass_table_lamp", "diriyah_ceramic_vessel", "rawdah_linen_platform_bed"),
            isNewArrival = true
        ),
        FurniturePiece(
            id = "tuwaiq_walnut_credenza",
            sku = "HMR-CREDENZA-12",
            title = BilingualText("Tuwaiq Smoked Walnut Credenza", "خزانة طويق من الجوز المدخن"),
            collectionId = "riyadh_penthouse",
            collection = BilingualText("Riyadh Penthouse Edit", "مجموعة بنتهاوس الرياض"),
            designer = BilingualText("Studio DAR · Riyadh", "استوديو دار · الرياض"),
            category = RoomCategory.TABLES_STORAGE,
            priceSar = 17400,
            imageRes = R.drawable.img_table_travertine,
            imageKey = "img_table_travertine",
            editorialTag = null,
            description = BilingualText(
                "Architectural low sideboard featuring ribbed walnut tambour doors and a recessed sand travertine top deck.",
                "وحدة تخزين منخفضة بأبواب خشبية مضلعة من الجوز المدخن وسطح علوي غائر من حجر الترافرتين."
            ),
            craftsmanship = BilingualText(
                "Soft-close concealed European hardware with adjustable interior cedar shelves.",
                "مفصلات أوروبية مخفية ناعمة الإغلاق مع أرفف داخلية من خشب الأرز القابلة للتعديل."
            ),
            dimensions = DimensionsCm(width = 210, depth = 48, height = 74, weightKg = 82.0),
            leadTimeDays = 10,
            variants = buildVariants("tuwaiq_walnut_credenza", listOf(signatureMaterials[2], signatureMaterials[3])),
            colorFamily = PaletteColorFamily.DEEP_FOREST,
            materialType = MaterialType.WALNUT_OAK,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.WALNUT_OAK,
                secondaryMaterial = MaterialType.TRAVERTINE,
                finishOrigin = MaterialType.WALNUT_OAK.label
            ),
            availability = AvailabilityStatus.MADE_TO_ORDER,
            relatedPieceIds = listOf("najd_travertine_dining", "najd_brass_table_lamp", "diriyah_ceramic_vessel", "najd_travertine_table")
        ),
        FurniturePiece(
            id = "alula_alabaster_lamp",
            sku = "HMR-FLAMP-13",
            title = BilingualText("Al-Ula Carved Alabaster Floor Lamp", "مصباح العلا الأرضي من المرمر"),
            collectionId = "alula_sandstone",
            collection = BilingualText("Al-Ula Sandstone Series", "سلسلة رمال العلا"),
            designer = BilingualText("Hessa Rashed × DAR", "حصة راشد × دار"),
            category = RoomCategory.LIGHTING,
            priceSar = 5900,
            imageRes = R.drawable.img_lamp_alabaster,
            imageKey = "img_lamp_alabaster",
            editorialTag = BilingualText("LIMITED EDIT", "إصدار محدود"),
            description = BilingualText(
                "Warm Spanish alabaster diffuser resting on a slender Deep Forest blackened-brass column, casting golden sunset glow.",
                "ناشر ضوء من المرمر الطبيعي الدافئ يرتكز على عمود نحيف من النحاس الداكن لنشر وهج الغروب الذهبي."
            ),
            craftsmanship = BilingualText(
                "Integrated 2700K dimmable warm LED core with solid sand-cast brass base.",
                "إضاءة LED دافئة ٢٧٠٠ كلفن قابلة للتعتيم مع قاعدة نحاسية مصبوبة."
            ),
            dimensions = DimensionsCm(width = 36, depth = 36, height = 162, weightKg = 14.2),
            leadTimeDays = 3,
            variants = buildVariants("alula_alabaster_lamp", listOf(signatureMaterials[3], signatureMaterials[2])),
            colorFamily = PaletteColorFamily.SAND,
            materialType = MaterialType.ALABASTER_BRASS,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.ALABASTER_BRASS,
                finishOrigin = MaterialType.ALABASTER_BRASS.label
            ),
            availability = AvailabilityStatus.LIMITED_EDITION,
            relatedPieceIds = listOf("najd_brass_table_lamp", "alula_boucle_sofa", "rawdah_linen_platform_bed", "diriyah_terracotta_chair"),
            isNewArrival = true
        ),
        FurniturePiece(
            id = "najd_brass_table_lamp",
            sku = "HMR-TLAMP-14",
            title = BilingualText("Najd Dome Brass Table Lamp", "مصباح نجد النحاسي المقوس"),
            collectionId = "diriyah_majlis",
            collection = BilingualText("Diriyah Modern Majlis", "مجلس الدرعية الحديث"),
            designer = BilingualText("Studio DAR · Riyadh", "استوديو دار · الرياض"),
            category = RoomCategory.LIGHTING,
            priceSar = 3200,
            imageRes = R.drawable.img_lamp_alabaster,
            imageKey = "img_lamp_alabaster",
            editorialTag = null,
            description = BilingualText(
                "Architectural spun-brass dome lamp anchored by a honed travertine plinth for consoles and reading corners.",
                "مصباح طاولة بقبة نحاسية مصقولة وقاعدة من الترافرتين المصقول، مثالي لطاولات القراءة والكونسول."
            ),
            craftsmanship = BilingualText(
                "Brushed satin patina finished by hand with woven linen braided cord.",
                "طلاء ساتان مصقول يدوياً مع سلك منسوج من الكتان الطبيعي."
            ),
            dimensions = DimensionsCm(width = 32, depth = 32, height = 44, weightKg = 4.8),
            leadTimeDays = 2,
            variants = buildVariants("najd_brass_table_lamp", listOf(signatureMaterials[3], signatureMaterials[1])),
            colorFamily = PaletteColorFamily.SAND,
            materialType = MaterialType.ALABASTER_BRASS,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.ALABASTER_BRASS,
                secondaryMaterial = MaterialType.TRAVERTINE,
                finishOrigin = MaterialType.ALABASTER_BRASS.label
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("alula_alabaster_lamp", "hegra_plinth_console", "tuwaiq_walnut_credenza", "diriyah_terracotta_chair")
        ),
        FurniturePiece(
            id = "diriyah_wool_rug",
            sku = "HMR-RUG-15",
            title = BilingualText("Diriyah Hand-Knotted Wool Carpet", "سجادة الدرعية الصوفية اليدوية"),
            collectionId = "diriyah_majlis",
            collection = BilingualText("Diriyah Modern Majlis", "مجلس الدرعية الحديث"),
            designer = BilingualText("Reem Khalil Studio", "استوديو ريم خليل"),
            category = RoomCategory.RUGS_TEXTILES,
            priceSar = 11800,
            imageRes = R.drawable.img_hero_majlis,
            imageKey = "img_hero_majlis",
            editorialTag = BilingualText("ARTISAN WEAVE", "نسج يدوي"),
            description = BilingualText(
                "Plush undyed New Zealand wool carpet featuring subtle architectural relief lines in Warm Ivory and Muted Sage.",
                "سجادة فاخرة من الصوف الطبيعي غير المصبوغ بنقوش معمارية هادئة تجمع العاجي الدافئ والميرمية."
            ),
            craftsmanship = BilingualText(
                "Hand-knotted at 120 knots per square inch with organic cotton warp backing.",
                "معقودة يدوياً بكثافة عالية على سداة من القطن العضوي المتين."
            ),
            dimensions = DimensionsCm(width = 300, depth = 200, height = 2, weightKg = 21.0),
            leadTimeDays = 4,
            variants = buildVariants("diriyah_wool_rug", listOf(signatureMaterials[0], signatureMaterials[4])),
            colorFamily = PaletteColorFamily.MUTED_SAGE,
            materialType = MaterialType.WOOL_LINEN,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.WOOL_LINEN,
                finishOrigin = signatureMaterials[4].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("sage_linen_cushion_set", "alula_boucle_sofa", "najd_travertine_table", "riyadh_majlis_ensemble")
        ),
        FurniturePiece(
            id = "sage_linen_cushion_set",
            sku = "HMR-CUSHION-16",
            title = BilingualText("Desert Sage & Terracotta Cushion Trio", "طقم وسائد الميرمية والتيراكوتا"),
            collectionId = "red_sea_villa",
            collection = BilingualText("Red Sea Coastal Villa", "فيلا البحر الأحمر الساحلية"),
            designer = BilingualText("Studio DAR · Jeddah", "استوديو دار · جدة"),
            category = RoomCategory.RUGS_TEXTILES,
            priceSar = 1850,
            imageRes = R.drawable.img_sofa_boucle,
            imageKey = "img_sofa_boucle",
            editorialTag = null,
            description = BilingualText(
                "Three-piece textured Belgian flax and mohair cushion composition curated to layer onto neutral majlis seating.",
                "طقم من ثلاث وسائد من الكتان البلجيكي والموهير منسّقة لإضافة دفء لوني على الأرائك المحايدة."
            ),
            craftsmanship = BilingualText(
                "Feather-down inserts with concealed brushed-brass zip closures.",
                "حشوة ريش طبيعي ناعم مع سحّابات نحاسية مخفية."
            ),
            dimensions = DimensionsCm(width = 55, depth = 55, height = 16),
            leadTimeDays = 2,
            variants = buildVariants("sage_linen_cushion_set", listOf(signatureMaterials[4], signatureMaterials[1], signatureMaterials[0])),
            colorFamily = PaletteColorFamily.MUTED_SAGE,
            materialType = MaterialType.WOOL_LINEN,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.WOOL_LINEN,
                secondaryMaterial = MaterialType.VELVET_MOHAIR,
                finishOrigin = signatureMaterials[4].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("diriyah_wool_rug", "alula_boucle_sofa", "red_sea_club_armchair", "rawdah_linen_platform_bed")
        ),
        FurniturePiece(
            id = "diriyah_ceramic_vessel",
            sku = "HMR-CERAMIC-17",
            title = BilingualText("Najdi Forest & Terracotta Vessels", "أواني نجد الخزفية الثنائية"),
            collectionId = "diriyah_majlis",
            collection = BilingualText("Diriyah Modern Majlis", "مجلس الدرعية الحديث"),
            designer = BilingualText("Reem Khalil Studio", "استوديو ريم خليل"),
            category = RoomCategory.ACCESSORIES_DECOR,
            priceSar = 2850,
            imageRes = R.drawable.img_decor_ceramic,
            imageKey = "img_decor_ceramic",
            editorialTag = BilingualText("ARTISAN OBJECT", "تحفة حرفية"),
            description = BilingualText(
                "Wheel-thrown stoneware centerpiece set glazed in matte Deep Forest mineral slip and raw unglazed desert terracotta.",
                "طقم أوانٍ خزفية مشكّلة على الدولاب، مطلية بطلاء معدني أخضر غامق مطفي مع لمسة تيراكوتا طبيعية."
            ),
            craftsmanship = BilingualText(
                "High-fired at 1240°C for watertight botanical arrangements with olive or desert eucalyptus stems.",
                "مشوية على حرارة ١٢٤٠ درجة مئوية لتكون مقاومة للماء ومثالية لتنسيقات أغصان الزيتون."
            ),
            dimensions = DimensionsCm(width = 34, depth = 34, height = 22, weightKg = 3.6),
            leadTimeDays = 2,
            variants = buildVariants("diriyah_ceramic_vessel", listOf(signatureMaterials[2], signatureMaterials[1], signatureMaterials[3])),
            colorFamily = PaletteColorFamily.DEEP_FOREST,
            materialType = MaterialType.CERAMIC,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.CERAMIC,
                finishOrigin = MaterialType.CERAMIC.label
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("sand_travertine_tray", "najd_travertine_table", "tuwaiq_walnut_credenza", "diriyah_terracotta_chair"),
            isNewArrival = true
        ),
        FurniturePiece(
            id = "sand_travertine_tray",
            sku = "HMR-TRAY-18",
            title = BilingualText("Al-Ula Carved Travertine Hospitality Tray", "صينية ضيافة العلا من الترافرتين"),
            collectionId = "alula_sandstone",
            collection = BilingualText("Al-Ula Sandstone Series", "سلسلة رمال العلا"),
            designer = BilingualText("Atelier Najd · Riyadh", "أتيليه نجد · الرياض"),
            category = RoomCategory.ACCESSORIES_DECOR,
            priceSar = 1950,
            imageRes = R.drawable.img_decor_ceramic,
            imageKey = "img_decor_ceramic",
            editorialTag = null,
            description = BilingualText(
                "Carved rectangular travertine serving plinth designed for Arabic coffee dallahs, dates, or sculptural vanity organization.",
                "صينية حجرية مستطيلة منحوتة من الترافرتين لتقديم القهوة السعودية والتمور أو تنسيق الزوايا."
            ),
            craftsmanship = BilingualText(
                "Hand-honed chamfered rim with natural felt underside pads.",
                "حواف مشطوفة يدوياً مع بطانة سفلية ناعمة لحماية الأسطح."
            ),
            dimensions = DimensionsCm(width = 48, depth = 28, height = 4, weightKg = 4.2),
            leadTimeDays = 2,
            variants = buildVariants("sand_travertine_tray", listOf(signatureMaterials[3])),
            colorFamily = PaletteColorFamily.SAND,
            materialType = MaterialType.TRAVERTINE,
            materialSpec = ProductMaterialsSpec(
                primaryMaterial = MaterialType.TRAVERTINE,
                finishOrigin = signatureMaterials[3].origin
            ),
            availability = AvailabilityStatus.READY_IN_RIYADH,
            relatedPieceIds = listOf("diriyah_ceramic_vessel", "najd_travertine_table", "najd_travertine_dining", "hegra_plinth_console")
        )
    )

    /**
     * Each id here matches the collectionId strings on pieces, and each featuredPieceId names a
     * piece in that same collection. pieceCountLabel is fixed text in both languages and is not
     * computed from pieces, so adding, removing or moving a piece between collections does not
     * update it. title duplicates the collectionName text carried by each piece in that
     * collection.
     */
    val curatedCollections = listOf(
        CuratedCollection(
            id = "alula_sandstone",
            title = BilingualText("Al-Ula Sandstone Series", "سلسلة رمال العلا"),
            subtitle = BilingualText("Curved ivory bouclé & monolithic desert stone", "بوكليه عاجي منحنٍ وحجر صحراوي منحوت"),
            pieceCountLabel = BilingualText("7 Editions", "٧ قطع"),
            imageRes = R.drawable.img_sofa_boucle,
            imageKey = "img_sofa_boucle",
            targetCategory = RoomCategory.SOFAS_CHAIRS,
            featuredPieceId = "alula_boucle_sofa"
        ),
        CuratedCollection(
            id = "diriyah_majlis",
            title = BilingualText("Diriyah Modern Majlis", "مجلس الدرعية الحديث"),
            subtitle = BilingualText("Warm terracotta velvet & Najdi timber joinery", "مخمل التيراكوتا الدافئ وتعشيق الخشب النجدي"),
            pieceCountLabel = BilingualText("5 Editions", "٥ قطع"),
            imageRes = R.drawable.img_chair_terracotta,
            imageKey = "img_chair_terracotta",
            targetCategory = RoomCategory.LIVING_ROOM,
            featuredPieceId = "diriyah_terracotta_chair"
        ),
        CuratedCollection(
            id = "riyadh_penthouse",
            title = BilingualText("Riyadh Penthouse Edit", "مجموعة بنتهاوس الرياض"),
            subtitle = BilingualText("Fluted Roman travertine & full salon compositions", "ترافرتين روماني مضلع وتشكيلات الصالون"),
            pieceCountLabel = BilingualText("4 Editions", "٤ قطع"),
            imageRes = R.drawable.img_table_travertine,
            imageKey = "img_table_travertine",
            targetCategory = RoomCategory.TABLES_STORAGE,
            featuredPieceId = "najd_travertine_table"
        ),
        CuratedCollection(
            id = "red_sea_villa",
            title = BilingualText("Red Sea Coastal Villa", "فيلا البحر الأحمر الساحلية"),
            subtitle = BilingualText("Breathable natural linen for sunlit residences", "كتان طبيعي مسامي للمنازل المغمورة بالضوء"),
            pieceCountLabel = BilingualText("2 Editions", "قطعتان"),
            imageRes = R.drawable.img_hero_majlis,
            imageKey = "img_hero_majlis",
            targetCategory = RoomCategory.RUGS_TEXTILES,
            featuredPieceId = "red_sea_club_armchair"
        )
    )

    /**
     * This list is computed once, in pieces order, when the object initializes. With the current
     * flags it holds riyadh_majlis_ensemble, alula_boucle_sofa, diriyah_terracotta_chair and
     * najd_travertine_table. Setting isBestSeller on another piece is enough to add it here. Its
     * position follows its place in pieces, not any ranking. The result is a snapshot taken at
     * that moment, and it stays accurate because pieces is a val that is never rebuilt.
     */
    val bestSellerIds: List<String> = pieces.filter { it.isBestSeller }.map { it.id }
    /**
     * The same one-time filter on isNewArrival gives five ids in list order:
     * tuwaiq_modular_chaise, red_sea_club_armchair, hegra_plinth_console, alula_alabaster_lamp and
     * diriyah_ceramic_vessel. A piece's editorialTag text is independent of this flag. The daybed,
     * club chair and plinth carry a NEW ARRIVAL tag, while the alabaster lamp is tagged LIMITED
     * EDIT and the vessels ARTISAN OBJECT. All five are still in this list because only the flag
     * is read.
     */
    val newArrivalIds: List<String> = pieces.filter { it.isNewArrival }.map { it.id }
    /**
     * Unlike the two lists above, this one is written by hand and not derived from any flag, so it
     * neither grows nor shrinks when pieces change. All three ids currently exist in pieces.
     * Renaming or removing one of those pieces leaves a dangling id here that only shows up where
     * it is resolved; findPiece, for example, returns null for it. Callers receive the ids in the
     * order given.
     */
    val recommendedIds: List<String> = listOf("najd_travertine_table", "diriyah_terracotta_chair", "diriyah_ceramic_vessel")

    /**
     * Turns an ordered list of finishes into one ProductVariant per finish for a single piece.
     * Each variant's id is simply the finish id, so a variant id such as boucle_ivory appears
     * under many pieces and is unique only within one piece. Lookups therefore need the piece as
     * well, which is why findVariant and findFinish take it. Every variant gets a priceDeltaSar of
     * 0, so choosing a finish adds no delta to the piece's priceSar. The first finish is treated
     * as primary and never receives an availability override, while every later finish takes
     * availabilityOverrideForSecondary.
     */
    private fun buildVariants(
        productId: String,
        finishes: List<MaterialFinish>,
        availabilityOverrideForSecondary: AvailabilityStatus? = null
    ): List<ProductVariant> {
        // The product id is upper-cased with Kotlin's locale-independent uppercase() and cut to 18
        // characters, keeping its underscores. For riyadh_majlis_ensemble that gives
        // RIYADH_MAJLIS_ENSE, losing the last four letters, and hegra_plinth_console becomes
        // HEGRA_PLINTH_CONSO. Two product ids that agree in their first 18 characters would
        // produce the same base. The variant sku is built from the id, not from the piece's own
        // sku field, so a value like HMR-MAJLIS-01 never appears in it.
        val skuBase = productId.uppercase().take(18)
        // mapIndexed supplies the position used for the primary check below. The finish part of
        // the sku is the finish id, upper-cased with underscores removed, then cut to six
        // characters. That gives BOUCLE for boucle_ivory, TERRAC for terracotta_velvet, DEEPFO for
        // deep_forest_linen, ROMANT for roman_travertine and MUTEDS for muted_sage_weave. The sofa
        // in ivory therefore becomes HMR-ALULA_BOUCLE_SOFA-BOUCLE. These five prefixes all differ
        // today. A new finish whose first six letters match an existing one would give two
        // variants of the same piece the same sku.
        return finishes.mapIndexed { index, finish ->
            ProductVariant(
                id = finish.id,
                productId = productId,
                sku = "HMR-$skuBase-${finish.id.uppercase().replace("_", "").take(6)}",
                finish = finish,
                priceDeltaSar = 0,
                availabilityOverride = if (index > 0) availabilityOverrideForSecondary else null
            )
        }
    }

    /**
     * Passes the raw, possibly null, code together with this object's promoCodes to
     * PricingCalculator, so callers never need the list itself. What counts as a match is decided
     * by PricingCalculator.findPromo, as is what comes back for null, blank or unknown codes. The
     * nullable return type means a caller must handle the case where no promo is found.
     * calculateCartPricing passes the same list, so a code found here is checked against the same
     * three entries when the cart is priced.
     */
    fun findPromo(code: String?): PromoCode? = PricingCalculator.findPromo(code, promoCodes)

    /**
     * Prices a bag by handing the whole pieces list to PricingCalculator as catalogPieces, so each
     * BagItem is resolved against this catalog there. The promo is passed as the raw string
     * together with promoCodes, so the caller does not need to call findPromo first. The
     * free-delivery threshold defaults to PricingCalculator.DEFAULT_FREE_DELIVERY_THRESHOLD_SAR
     * and can be overridden per call. The city is a full SaudiCity rather than an id. A caller
     * holding only an id can go through findCity first, which always returns some city.
     */
    fun calculateCartPricing(
        bagItems: List<BagItem>,
        selectedCity: SaudiCity,
        promoCode: String?,
        freeDeliveryThresholdSar: Int = PricingCalculator.DEFAULT_FREE_DELIVERY_THRESHOLD_SAR
    ): CartPricingBreakdown =
        PricingCalculator.calculateCartPricing(
            bagItems = bagItems,
            catalogPieces = pieces,
            selectedCity = selectedCity,
            promoCode = promoCode,
            promoCodes = promoCodes,
            freeDeliveryThresholdSar = freeDeliveryThresholdSar
        )

    /**
     * A linear scan of pieces that compares ids exactly, including case, which costs little across
     * 18 pieces. The inferred return type is FurniturePiece?. An unknown id, including a stale one
     * from relatedPieceIds, recommendedIds or a featuredPieceId, yields null rather than a
     * fallback, unlike findCity. If two pieces ever shared an id, the earlier one in the list
     * would always win and the later one would be unreachable here.
     */
    fun findPiece(id: String) = pieces.find { it.id == id }

    /**
     * finishId is a MaterialFinish id such as terracotta_velvet, which buildVariants also used as
     * the variant id, so the same string identifies both. The search is limited to the given piece
     * inside CatalogQueryEngine, which matters because the same finish id recurs across many
     * pieces. The return type is non-null, so what happens when the piece lacks that finish is
     * settled inside CatalogQueryEngine.findVariant, not here.
     */
    fun findVariant(piece: FurniturePiece, finishId: String): ProductVariant =
        CatalogQueryEngine.findVariant(piece, finishId)

    /**
     * A companion to findVariant, with the same piece-scoped finishId and the same non-null
     * return, settled in CatalogQueryEngine. The variant carries the sku and availability
     * override, while the finish carries the name, origin, swatch colour and material type shown
     * for a selection.
     */
    fun findFinish(piece: FurniturePiece, finishId: String): MaterialFinish =
        CatalogQueryEngine.findFinish(piece, finishId)

    /**
     * Never returns null: an id not in saudiCities, such as dammam or Riyadh with a capital R,
     * falls back to the first entry. That entry is Riyadh, with a base fee of 350 SAR. A stale
     * saved city id therefore quietly prices delivery as Riyadh instead of failing. first() would
     * throw only if saudiCities were empty, which it is not. Moving another city to the top of the
     * list changes this default for every unknown id.
     */
    fun findCity(cityId: String): SaudiCity = saudiCities.find { it.id == cityId } ?: saudiCities.first()

    /**
     * A thin delegate that always filters the full pieces list. How a category matches is decided
     * in CatalogQueryEngine.piecesInCategory. Each piece here carries a single category.
     * LIVING_ROOM currently holds the majlis ensemble and the daybed, while the curved sofa,
     * terracotta chair and club chair are under SOFAS_CHAIRS.
     */
    fun piecesInCategory(category: RoomCategory): List<FurniturePiece> =
        CatalogQueryEngine.piecesInCategory(pieces, category)

    /**
     * Applies a CatalogFilterState and its sort through CatalogQueryEngine.filterAndSort. source
     * defaults to every piece, but a caller can pass a narrower list and filter and sort only
     * within it. Examples are the result of piecesInCategory, or bestSellerIds mapped through
     * findPiece with nulls dropped.
     */
    fun filterPieces(
        filter: CatalogFilterState,
        source: List<FurniturePiece> = pieces
    ): List<FurniturePiece> = CatalogQueryEngine.filterAndSort(filter, source)

    /**
     * Builds the gallery for a product page, adding one secondary image that differs from the
     * piece's own picture. Only two drawables take part in the choice: a piece whose imageRes is
     * img_hero_majlis gets img_sofa_boucle, and every other piece gets img_hero_majlis. The majlis
     * ensemble and the wool rug both use the hero image, so their second view is the sofa picture.
     * alula_boucle_sofa, whose own image is the sofa, and every remaining piece show the hero
     * image instead.
     */
    fun galleryAnglesFor(piece: FurniturePiece): List<ProductGalleryAngle> {
        // Compares the Int resource ids from R rather than imageKey strings, so a piece whose
        // imageKey disagrees with its imageRes is judged by imageRes alone.
        val secondaryRes = if (piece.imageRes == R.drawable.img_hero_majlis) {
            R.drawable.img_sofa_boucle
        } else {
            R.drawable.img_hero_majlis
        }
        // The name is worked out from the drawable chosen just above, so the two always describe
        // the same image. This follows the convention on pieces, where imageKey equals the
        // drawable's resource name. If a third candidate image is added to the branch above, this
        // line must learn its name too, or it will label that image img_sofa_boucle.
        val secondaryName = if (secondaryRes == R.drawable.img_hero_majlis) "img_hero_majlis" else "img_sofa_boucle"
        // CatalogQueryEngine assembles the actual angles from the piece plus this secondary image
        // and its name. How many angles come back, and in what order, is set there.
        return CatalogQueryEngine.galleryAnglesFor(piece, secondaryRes, secondaryName)
    }

    /**
     * pieceId is passed as a string together with the full pieces list, so the engine resolves the
     * id itself and decides what an unknown id yields. The default limit of 4 matches how many
     * relatedPieceIds each piece currently lists, so a default call is sized to cover all of them.
     * A smaller value such as 2 asks for fewer. Whether a larger limit is topped up from elsewhere
     * is decided in CatalogQueryEngine.relatedPieces.
     */
    fun relatedPieces(pieceId: String, limit: Int = 4): List<FurniturePiece> =
        CatalogQueryEngine.relatedPieces(pieceId, pieces, limit)
}
